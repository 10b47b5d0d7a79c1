/*
 * A value object identified by cacheKey, which combines path and size, compared together with
 * sampleSize.
 */
package com.daldato.app.theme.dx_theme.download;

import android.graphics.Bitmap;

/**
 * One image to load: the file path, the size wanted (-1 keeps the file's size), the scale type
 * and the bitmap shown meanwhile.
 */
public class ImageRequestData {
    public final String path;
    public int width = -1;
    public int height = -1;
    /**
     * The scale type BitmapUtil fits the image with.
     */
    public int sampleSize = 1;
    public Bitmap defaultBitmap;
    public boolean cacheEnabled = true;

    public ImageRequestData(String path, Bitmap defaultBitmap) {
        this.path = path;
        this.defaultBitmap = defaultBitmap;
    }

    public String cacheKey() {
        // Example: path "/a.png" at 100 by 50 gives "/a.png_100x50"; with the default sizes the
        // key ends in "_-1x-1".
        return path + "_" + width + "x" + height;
    }

    public boolean isValid() {
        return path != null && path.length() > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageRequestData)) {
            return false;
        }
        ImageRequestData other = (ImageRequestData) o;
        // Objects that are equal here share a cacheKey, so computing hashCode from the key alone
        // stays consistent. Because width and height feed the hash, set them before using the
        // object as a map key.
        return cacheKey().equals(other.cacheKey()) && sampleSize == other.sampleSize;
    }

    @Override
    public int hashCode() {
        return cacheKey().hashCode();
    }

    @Override
    public String toString() {
        return "ImageRequestData(" + cacheKey() + ", sampleSize=" + sampleSize + ")";
    }
}
