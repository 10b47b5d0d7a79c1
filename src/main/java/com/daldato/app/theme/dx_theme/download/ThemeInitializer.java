/*
 * Creates and initializes the shared ImageCache2 only while instance is null, holding a lock on
 * AbstractCache.class. init() always returns true.
 */
package com.daldato.app.theme.dx_theme.download;

public abstract class ThemeInitializer {
    protected static ImageCache2 instance = null;

    public static boolean init() {
        synchronized (AbstractCache.class) {
            if (instance == null) {
                instance = new ImageCache2();
                instance.init();
            }
        }
        return true;
    }
}
