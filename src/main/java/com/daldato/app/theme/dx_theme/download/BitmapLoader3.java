package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Loads images from local files, such as the download list's icons.
 */
public class BitmapLoader3 extends ImageWorker {

    private static BitmapLoader3 instance;

    private BitmapLoader3(Context context) {
        super(context);
    }

    public static synchronized BitmapLoader3 getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapLoader3(context);
            instance.initialize(context);
        }
        return instance;
    }

    @Override
    protected Bitmap processBitmap(ImageRequestData requestInfo) {
        return BitmapLoader2.decodeFile(context, requestInfo.path, requestInfo);
    }
}
