/*
 * Compares the calling thread's Looper with the main Looper; each ensure method throws
 * IllegalStateException when its check fails.
 */
package com.daldato.app.theme.dx_theme.download;

import android.os.Looper;

/**
 * 线程工具类<br/>
 */
public class ThreadUtil {

    public static void ensureUiThread() {
        if (!isUiThread()) {
            throw new IllegalStateException("ensureUiThread: thread check failed");
        }
    }

    public static void ensureNonUiThread() {
        if (isUiThread()) {
            throw new IllegalStateException("ensureNonUiThread: thread check failed");
        }
    }

    public static boolean isUiThread() {
        // myLooper is null on a thread without a Looper, so such threads count as non-UI.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }
}
