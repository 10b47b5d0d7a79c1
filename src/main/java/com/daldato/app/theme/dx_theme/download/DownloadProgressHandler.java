package com.daldato.app.theme.dx_theme.download;

import android.util.Log;

public class DownloadProgressHandler implements ResultListener {
    @Override
    public void onResult(AppInfo app) {
        // Computed as totalBytes*100/downloadedBytes, e.g. 50 and 200 give 25. A zero divisor
        // gives 0 instead of throwing ArithmeticException.
        final long totalKB = app.downloadedBytes == 0 ? 0 : app.totalBytes * 100 / app.downloadedBytes;
        final int progress = (int) (totalKB);
        if (AppConfig.debug) {
            Log.i("WDF", "DownloadProgressChangeAdapter progress=" + progress + ",app.id=" + app.downloadId + ", app.totalLen=" + app.downloadedBytes + ", app.currentLen=" + app.totalBytes);
        }
        final DownloadManager downloadManager = DownloadManager.getInstance();
        final boolean paused = downloadManager.isHidden(app.downloadId);
        TaskExecutor.postToMain(new ProgressNotifier(this, paused, progress));
    }
}
