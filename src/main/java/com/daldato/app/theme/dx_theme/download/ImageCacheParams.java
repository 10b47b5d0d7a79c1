package com.daldato.app.theme.dx_theme.download;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * A holder class that contains cache parameters.
 */
public class ImageCacheParams {
    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    public int memCacheSize = 1024 * 1024; /* 默认1M内存 */
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes.
     */
    public int diskCacheSize = 1024 * 1024 * 100; /* 缺省100M硬盘 */
    public File cacheDir;
    public Bitmap.CompressFormat compressFormat = ImageCache.COMPRESS_FORMAT;
    public int compressQuality = 100;
    public boolean memoryCacheEnabled = true;
    public boolean diskCacheEnabled = true;
    public boolean initDiskCacheOnCreate = false;
    public boolean recycleOnEvict = false;

    public ImageCacheParams(Context context, String uniqueName) {
        cacheDir = ImageCache.getFilesDirFile(context, uniqueName);

        // cacheDir becomes null when the path fails AppContext.isValidPath, so users of these
        // params must handle a null directory.
        if (cacheDir != null) {
            if (!AppContext.isValidPath(cacheDir.getPath())) {
                cacheDir = null;
            }
        }
    }

    /**
     * Sets the memory cache size based on a percentage of the max available memory. Eg. setting percent to 0.2 would
     * set the memory cache to one fifth of the available memory. Throws {@link IllegalArgumentException} if percent is
     * < 0.01 or > .5.
     */
    public void setMemCacheSizePercent(Context context, float percent) {
        if (percent < 0.01f || percent > 0.5f) {
            throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                    + "between 0.01 and 0.5 (inclusive)");
        }
        // The product is computed in float, so it cannot overflow int before rounding. For
        // example, 0.2 with a 64 MB memory class gives 0.2 * 67,108,864 = 13,421,772.8, rounded to
        // 13,421,773 bytes.
        memCacheSize = Math.round(percent * getMemoryClass2(context) * 1024 * 1024);
    }
    
    private static int getMemoryClass2(Context context) {
        // getMemoryClass() returns the per-app heap limit in megabytes, hence the * 1024 * 1024
        // above.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }
}
