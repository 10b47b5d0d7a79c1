/*
 * Loads a drawable for an image request and applies an image to an icon holder.
 */
package com.daldato.app.theme.dx_theme.download;

import android.graphics.drawable.Drawable;

public interface ImageCallback {

    public Drawable getDrawable(ImageRequestData requestData);

    public void setImage(ItemIconHolder holder);

}
