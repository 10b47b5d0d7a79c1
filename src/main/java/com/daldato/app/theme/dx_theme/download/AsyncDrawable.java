/*
 * Shows a placeholder bitmap while holding only a weak link to its loading task, so the drawable
 * never keeps the task alive; getBitmapWorkerTask returns null once the task has been collected.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * The drawable shown while a BitmapWorkerTask loads the real image; it remembers that task.
 */
class AsyncDrawable extends BitmapDrawable {
    private final WeakReference taskRef;

    AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask task) {
        super(res, bitmap);
        taskRef = new WeakReference(task);
    }

    BitmapWorkerTask getBitmapWorkerTask() {
        return (BitmapWorkerTask) taskRef.get();
    }
}
