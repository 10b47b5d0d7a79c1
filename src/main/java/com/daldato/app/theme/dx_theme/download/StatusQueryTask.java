/*
 * A content observer for one download id, holding the engine, tag and callback that
 * StatusQueryRunnable reads.
 */
package com.daldato.app.theme.dx_theme.download;

import android.database.ContentObserver;

/**
 * Watches the downloads table for one download and reports its row to the callback, with target
 * as the tag, through StatusQueryRunnable.
 */
class StatusQueryTask extends ContentObserver {
    final long downloadId;
    final DownloadEngine manager;
    final Object target;
    final DownloadCallback callback;

    StatusQueryTask(DownloadEngine manager, long downloadId, Object target, DownloadCallback callback) {
        // With a null handler, onChange is called on the thread that delivers the notification, so
        // each query is moved to the worker thread.
        super(null);
        this.manager = manager;
        this.downloadId = downloadId;
        this.target = target;
        this.callback = callback;
    }

    /**
     * The queries run one at a time on the worker thread, in the order of the changes.
     */
    @Override
    public void onChange(boolean selfChange) {
        TaskExecutor.postToWorker(new StatusQueryRunnable(this));
    }
}
