/*
 * Runnable that passes a fixed progress value to the service's shared notification, unless the
 * download is hidden or no notification is set.
 */
package com.daldato.app.theme.dx_theme.download;

import android.util.Log;

class ProgressNotifier implements Runnable {

    final DownloadProgressHandler listener;
    final boolean hidden;
    final int progress;

    ProgressNotifier(DownloadProgressHandler listener, boolean hidden, int progress) {
        super();
        this.listener = listener;
        this.hidden = hidden;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (AppConfig.debug)
            Log.i("WDF", "DownloadProgressChangeAdapter HomeDownloadService.sNotifyDownLoad=" + HomeDownloadService.notification
                    + ", hide=" + hidden);
        if (null != HomeDownloadService.notification && !hidden) {
            // Exceptions from the notification are printed and swallowed so they do not reach the
            // thread running this task.
            try {
                HomeDownloadService.notification.onProgress(progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
