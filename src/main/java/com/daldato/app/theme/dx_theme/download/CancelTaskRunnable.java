/*
 * Asks the download controller to cancel the given task, and when cancelTask returns false posts a
 * SaveFailedCallback to the main thread.
 */
package com.daldato.app.theme.dx_theme.download;

import android.widget.Button;

class CancelTaskRunnable implements Runnable {
    final DownloadManagerItem item;
    final UpdateDownloadItem task;
    final Button button;

    CancelTaskRunnable(DownloadManagerItem item, UpdateDownloadItem task, Button button) {
        this.item = item;
        this.task = task;
        this.button = button;
    }

    @Override
    public void run() {
        // The controller is looked up through the application context on each run.
        if (!DownloadController.getInstance(AppContext.getContext()).cancelTask(task)) {
            TaskExecutor.postToMain(new SaveFailedCallback(this));
        }
    }
}
