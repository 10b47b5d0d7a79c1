/*
 * A lazily created single ImageWorker whose processBitmap decodes each request's path from disk
 * through BitmapUtil.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Loads images from local files, such as the download list's icons.
 */
public class FileImageWorker extends ImageWorker {

    private static FileImageWorker instance;

    private FileImageWorker(Context context) {
        super(context);
    }

    public static synchronized FileImageWorker getInstance(Context context) {
        // Only the first caller's context is used; initialize runs once, right after construction,
        // while the class lock is held.
        if (instance == null) {
            instance = new FileImageWorker(context);
            instance.initialize(context);
        }
        return instance;
    }

    @Override
    protected Bitmap processBitmap(ImageRequestData requestInfo) {
        return BitmapUtil.decodeFile(context, requestInfo.path, requestInfo);
    }
}
