/*
 * A content observer that passes each change notification to its DownloadService through
 * onDownloadsChanged, logging it first when verbose logging is on.
 */
package com.daldato.app.theme.dx_theme.download;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

class DownloadServiceObserver extends ContentObserver {
    final DownloadService service;

    public DownloadServiceObserver(DownloadService downloadService) {
        // new Handler() binds to the constructing thread's Looper, so onChange runs on that
        // thread, and building it on a thread without a Looper throws.
        super(new Handler());
        service = downloadService;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (ThemeConstants.LOG_VERBOSE) {
            Log.v("DownloadManager", "Service ContentObserver received notification");
        }
        service.onDownloadsChanged();
    }
}
