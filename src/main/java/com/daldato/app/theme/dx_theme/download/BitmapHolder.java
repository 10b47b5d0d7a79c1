/*
 * Mutable holder for one Bitmap, null until a caller sets it.
 */
package com.daldato.app.theme.dx_theme.download;

import android.graphics.Bitmap;

/**
 * Bitmap 持有类
 * 
 */
class BitmapHolder {

    public Bitmap bitmap = null;

}
