/*
 * Shows a toast from any thread: ShowToastTask runs at once on the UI thread and is otherwise
 * posted to the main thread.
 */
package com.daldato.app.theme.dx_theme.download;

import java.lang.ref.WeakReference;

public class ThemeUiHelper {

    static WeakReference cachedRef = null;

    public static void showToast(final int resId, final int length) {
        Runnable task = new ShowToastTask(resId, length);
        if (ThreadUtil.isUiThread()) {
            task.run();
        } else {
            TaskExecutor.postToMain(task);
        }
    }
}
