/*
 * Turns a download result into a whole-number percentage and posts a ProgressNotifier carrying it
 * to the main thread.
 */
package com.daldato.app.theme.dx_theme.download;

import android.util.Log;

public class DownloadProgressHandler implements ResultListener {
    @Override
    public void onResult(AppInfo app) {
        // Computed as currentBytes*100/totalBytes, e.g. 50 and 200 give 25. A zero divisor
        // gives 0 instead of throwing ArithmeticException.
        final int progress = (int) (app.totalBytes == 0 ? 0 : app.currentBytes * 100 / app.totalBytes);
        if (AppConfig.debug) {
            Log.i("WDF", "DownloadProgressChangeAdapter progress=" + progress + ",app.id=" + app.downloadId + ", app.totalLen=" + app.totalBytes + ", app.currentLen=" + app.currentBytes);
        }
        final DownloadManager downloadManager = DownloadManager.getInstance();
        // The flag passed on comes from the manager's isHidden check for this download id.
        final boolean paused = downloadManager.isHidden(app.downloadId);
        // Posting through mainHandler lets the notifier touch views, and it needs
        // TaskExecutor.init to have run first.
        TaskExecutor.postToMain(new ProgressNotifier(this, paused, progress));
    }
}
