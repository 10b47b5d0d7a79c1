/*
 * Keeps the downloads table and the transfer queue in step. A content observer calls
 * onDownloadsChanged whenever the table changes, and every start command runs the same scan. The
 * scan removes rows flagged deleted, along with their files, and hands the other matching rows to
 * the shared DownloadQueue unless it already holds them.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

/**
 * Runs the transfers: every pending row goes to DownloadQueue, and rows marked deleted are
 * removed with their files. It looks again whenever the downloads table changes.
 */
public class DownloadService extends Service {

    /**
     * onCreate registers this instance and onDestroy unregisters the same instance.
     */
    private DownloadServiceObserver observer;

    @Override
    public void onCreate() {
        super.onCreate();
        observer = new DownloadServiceObserver(this);
        // Passing true also matches changes on row URIs below CONTENT_URI, such as the deletion of
        // a single row.
        getContentResolver().registerContentObserver(DownloadsContract.CONTENT_URI, true, observer);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onDownloadsChanged();
        // START_STICKY asks the system to recreate the service after it is killed, and the
        // recreated service runs a fresh scan.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void onDownloadsChanged() {
        // The projection order fixes the indexes read below: 0 _id, 1 uri, 2 _data, 3 mimetype, 4
        // title, 5 deleted.
        Cursor cursor = getContentResolver().query(DownloadsContract.CONTENT_URI,
                new String[] { "_id", "uri", "_data", "mimetype", "title", "deleted" },
                "deleted=? OR status=?", new String[] { "1", "190" }, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Uri row = ContentUris.withAppendedId(DownloadsContract.CONTENT_URI, id);
                if (cursor.getInt(5) == 1) {
                    FileUtil.deleteRecursively(cursor.getString(2));
                    // Deleting the row notifies the observer again, and the next scan no longer
                    // finds that row.
                    getContentResolver().delete(row, null, null);
                } else if (!DownloadQueue.getInstance().isQueued(id)) {
                    DownloadQueue.getInstance().enqueue(new DownloadRequest(id, row, cursor.getString(1),
                            cursor.getString(3), cursor.getString(4), cursor.getString(2)));
                }
            }
        } finally {
            cursor.close();
        }
    }
}
