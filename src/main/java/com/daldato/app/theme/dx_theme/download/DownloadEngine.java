/*
 * Client side of the downloads table. One instance per process, built on the application context,
 * turns requests into rows, changes a row's status or deleted flag, and reads rows through
 * DownloadQuery. Transfers do not run here; they react to the columns this class writes. Watching
 * a row works through StatusQueryTask observers kept in a map by download id, which enqueue(id,
 * ...) and remove share under the instance lock. query reads from baseUri, which setAccessAll
 * switches between the my_downloads and all_downloads paths.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

/**
 * Adds, pauses, resumes and removes rows of the downloads table, and reports the rows of the
 * downloads it tracks. DownloadService does the transfers.
 */
public class DownloadEngine {

    /**
     * The columns a DownloadQuery answers with; DownloadCursor derives reason and local_uri.
     */
    static final String[] projection = { "_id", "title", "uri", "status", "0 AS reason",
            "current_bytes AS bytes_so_far", "total_bytes AS total_size", "_data AS local_filename",
            "NULL AS local_uri", "mimetype AS media_type", "destination", "scanned" };

    /**
     * Created on the first create call and reused afterwards, so every caller shares the same
     * observer map and baseUri.
     */
    private static DownloadEngine instance;

    final Context context;
    Uri baseUri;
    /**
     * Maps a download id (a Long) to the StatusQueryTask observing that row; there is at most one
     * task per id, because enqueue removes any earlier one first.
     */
    private final HashMap tasks = new HashMap();

    private DownloadEngine(Context context) {
        this.context = context;
        this.baseUri = DownloadsContract.CONTENT_URI;
    }

    public static synchronized DownloadEngine create(Context context) {
        if (instance == null) {
            // Keeps the application context so the shared instance does not hold on to whichever
            // activity or service called first.
            instance = new DownloadEngine(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Same status once the row's status is mapped as DownloadManager maps it.
     */
    static boolean isSameStatus(DownloadDetail detail, AppInfo info) {
        return DownloadManager.getInstance().mapStatus(detail.status) == info.status;
    }

    /**
     * Adds a pending row and returns its id.
     */
    public long enqueue(SystemDownloadRequest request) {
        ContentValues values = new ContentValues();
        values.put("uri", request.uri.toString());
        values.put("title", request.appName == null ? null : request.appName.toString());
        values.put("notificationpackage", request.downloadSource);
        values.put("destination", request.downloadType);
        // Visibility is 0 when the request is shown and 2 otherwise.
        values.put("visibility", request.shown ? 0 : 2);
        // Flag bits as in DownloadItem.scanned: a request that is both paused and hidden stores
        // 0x11.
        values.put("scanned", (request.paused ? 0x01 : 0) | (request.hidden ? 0x10 : 0));
        values.put("status", 190);
        values.put("lastmod", System.currentTimeMillis());
        Uri row = context.getContentResolver().insert(DownloadsContract.CONTENT_URI, values);
        if (row == null) {
            throw new IllegalStateException("could not add download " + request.uri);
        }
        // The provider answers with the inserted row's URI ending in its id, which parseId
        // returns; a failed insert gives null and throws above.
        return ContentUris.parseId(row);
    }

    /**
     * Reports the row's changes to the callback until remove(id).
     */
    public synchronized void enqueue(long id, DownloadCallback callback, Object tag) {
        // Drops any earlier observer for this id so one row never reports to two callbacks.
        remove(id);
        StatusQueryTask task = new StatusQueryTask(this, id, tag, callback);
        tasks.put(Long.valueOf(id), task);
        // Observes the table URI and its descendants, since the provider announces every change on
        // the table URI rather than on the row.
        context.getContentResolver().registerContentObserver(DownloadsContract.CONTENT_URI, true, task);
        // Delivers the row's current state at once instead of waiting for the next change.
        task.onChange(false);
    }

    public synchronized void remove(long id) {
        StatusQueryTask task = (StatusQueryTask) tasks.remove(Long.valueOf(id));
        if (task != null) {
            context.getContentResolver().unregisterContentObserver(task);
        }
    }

    public void pause(long id) {
        setStatus(id, 193);
    }

    public void resume(long id) {
        setStatus(id, 190);
    }

    private void setStatus(long id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        context.getContentResolver().update(ContentUris.withAppendedId(DownloadsContract.CONTENT_URI, id), values,
                null, null);
    }

    /**
     * Marks the rows deleted: their transfers stop and DownloadService removes them with their
     * files.
     */
    public void notifyChanged(long[] ids) {
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        for (long id : ids) {
            context.getContentResolver().update(ContentUris.withAppendedId(DownloadsContract.CONTENT_URI, id), values,
                    null, null);
        }
    }

    /**
     * Queries through all_downloads instead of my_downloads.
     */
    public void setAccessAll(boolean all) {
        // Rebuilds the URI from CONTENT_URI on each call, so calling with false restores the
        // my_downloads path.
        baseUri = Uri.parse(DownloadsContract.CONTENT_URI.toString().replace("/my_downloads",
                all ? "/all_downloads" : "/my_downloads"));
    }

    public Cursor query(DownloadQuery query) {
        return query.runQuery(context.getContentResolver(), projection, baseUri);
    }
}
