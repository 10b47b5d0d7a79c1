/*
 * Pairs an image request item with its loaded drawable, so the two travel together as one value.
 */
package com.daldato.app.theme.dx_theme.download;

import android.graphics.drawable.Drawable;

public class ItemIconHolder {
    public ImageRequestData item;
    public Drawable icon;

    public ItemIconHolder(ImageRequestData item, Drawable icon) {
        this.item = item;
        this.icon = icon;
    }
}
