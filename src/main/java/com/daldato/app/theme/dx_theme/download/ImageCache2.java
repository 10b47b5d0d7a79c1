/*
 * ThemeInitializer subclass that carries an untyped HashMap field named cache.
 */
package com.daldato.app.theme.dx_theme.download;

import java.util.HashMap;

class ImageCache2 extends ThemeInitializer {

    HashMap cache = new HashMap();

    public void clear() {
    }

}
