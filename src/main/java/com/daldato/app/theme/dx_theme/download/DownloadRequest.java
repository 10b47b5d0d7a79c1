/*
 * Takes one download row from pending to done over HTTP on a thread of its own. The constructor
 * fixes the target file and the resume offset from the bytes already on disk. run drives transfer,
 * which streams into the file and writes progress through report, then stores the final status and
 * broadcasts the result through announce. report is also how the thread learns of outside changes:
 * each call rereads the row, and a pause or delete there sets flags on the shared DownloadState
 * that end the read loop. DownloadQueue.onDownloadFinished is told in every case, after the last
 * write to the row.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One transfer of a pending row: an HTTP GET into a file under external storage, on its own
 * thread. A resumed row continues from the bytes already in its file. The transfer stops when its
 * row is paused or deleted; otherwise it ends with status 200, the HTTP status, or 495 for an I/O
 * error, and announces DOWNLOAD_COMPLETE.
 */
class DownloadRequest implements Runnable {
    final long id;
    final Uri uri;
    final String url;
    final String mimeType;
    final long rangeStart;
    final long rangeEnd;
    final String title;
    private final String filePath;

    DownloadRequest(long id, Uri uri, String url, String mimeType, String title, String filePath) {
        this.id = id;
        this.uri = uri;
        this.url = url;
        this.mimeType = mimeType;
        this.title = title;
        if (filePath == null) {
            // With no path given, the name comes from the URL: id 12 and .../files/theme.apk give
            // apksDir plus 12-theme.apk under external storage, and a URL with no path segment
            // gives 12-download.
            String name = Uri.parse(url).getLastPathSegment();
            filePath = new File(Environment.getExternalStorageDirectory(), ContentPaths.apksDir + id + "-"
                    + (name == null ? "download" : name)).getPath();
        }
        this.filePath = filePath;
        // Counts the bytes of an earlier attempt: 0 for a new file, otherwise the point where a
        // resumed transfer asks the server to continue.
        this.rangeStart = new File(filePath).length();
        this.rangeEnd = -1;
    }

    void start() {
        new Thread(this, "download-" + id).start();
    }

    @Override
    public void run() {
        DownloadState state = new DownloadState(this);
        state.filePath = filePath;
        int status;
        try {
            status = transfer(state);
        } catch (IOException e) {
            DebugLog.error("dx-download failed: " + url, e);
            // 495 marks an I/O failure, distinct from the HTTP codes that transfer returns.
            status = 495;
        }
        // A paused row keeps its paused status, and a deleted row is not written to.
        if (!state.paused && !state.cancelled) {
            ContentValues values = new ContentValues();
            values.put("status", status);
            values.put("lastmod", System.currentTimeMillis());
            resolver().update(uri, values, null, null);
        }
        // Called whether the transfer ended, paused or was cancelled, and after the status write,
        // so the queue sees the row's final state.
        DownloadQueue.getInstance().onDownloadFinished(id);
        if (!state.paused && !state.cancelled) {
            announce(status);
        }
    }

    private int transfer(DownloadState state) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(state.url).openConnection();
        if (state.rangeStart > 0) {
            // Asks only for the bytes after those already on disk; for example, 1,000,000 existing
            // bytes send bytes=1000000-.
            connection.setRequestProperty("Range", "bytes=" + state.rangeStart + "-");
        }
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            // Any other response, such as 404, ends the transfer with that code as the row's
            // status.
            return code;
        }
        // A server that ignores the range sends the whole file again.
        long offset = code == HttpURLConnection.HTTP_PARTIAL ? state.rangeStart : 0;
        long length = connection.getContentLength();
        // An unknown length (-1) records 0; a 206 reply to the 1,000,000 range with 500,000 bytes
        // gives a total of 1,500,000.
        state.totalBytes = length < 0 ? 0 : offset + length;
        state.downloadedBytes = offset;
        String type = MediaTypeUtil.normalize(connection.getContentType());
        if (type != null) {
            state.mimeType = type;
        }
        new File(state.filePath).getParentFile().mkdirs();
        // Appends only for a 206 reply; a 200 reply overwrites the file from its start.
        state.outputStream = new FileOutputStream(state.filePath, offset > 0);
        InputStream in = connection.getInputStream();
        try {
            ContentValues values = new ContentValues();
            values.put("status", 192);
            values.put("_data", state.filePath);
            values.put("mimetype", state.mimeType);
            values.put("total_bytes", state.totalBytes);
            // The first report marks the row running (192) and records the file, type and size; if
            // the row was paused or deleted meanwhile, nothing is written and the loop below does
            // not start.
            report(state, values);
            byte[] buffer = new byte[8192];
            long reported = state.downloadedBytes;
            // The row follows every percent, or every 64 KB of a file of unknown size.
            long step = state.totalBytes > 0 ? state.totalBytes / 100 : 65536;
            int count;
            // The flags change only inside report, so a pause is noticed at the next report, up to
            // one step later.
            while (!state.paused && !state.cancelled && (count = in.read(buffer)) != -1) {
                state.outputStream.write(buffer, 0, count);
                state.downloadedBytes += count;
                if (state.downloadedBytes - reported >= step) {
                    reported = state.downloadedBytes;
                    report(state, new ContentValues());
                }
            }
            // True only when the stream reached its end without a pause or delete.
            state.finished = !state.paused && !state.cancelled;
        } finally {
            in.close();
            state.outputStream.close();
            connection.disconnect();
        }
        if (state.finished) {
            if (state.totalBytes == 0) {
                // When the server gave no length, the bytes actually received become the total.
                state.totalBytes = state.downloadedBytes;
            }
            ContentValues values = new ContentValues();
            values.put("total_bytes", state.totalBytes);
            report(state, values);
        }
        // Returned even when paused or cancelled; run then leaves the row untouched.
        return 200;
    }

    /**
     * Reads whether the row was paused or deleted, and writes the progress into a row that was not:
     * a paused row keeps the bytes it was paused at.
     */
    private void report(DownloadState state, ContentValues values) {
        Cursor cursor = resolver().query(uri, new String[] { "status", "deleted" }, null, null, null);
        try {
            // A missing row or deleted=1 cancels; otherwise column 0, the status, decides whether
            // the transfer is paused.
            if (cursor == null || !cursor.moveToFirst() || cursor.getInt(1) == 1) {
                state.cancelled = true;
            } else {
                state.paused = DownloadsContract.isPausedStatus(cursor.getInt(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!state.paused && !state.cancelled) {
            values.put("current_bytes", state.downloadedBytes);
            values.put("lastmod", System.currentTimeMillis());
            resolver().update(uri, values, null, null);
        }
    }

    private void announce(int status) {
        // Reads the row's source, type and flags for the broadcast; a row that no longer exists
        // sends nothing.
        Cursor cursor = resolver().query(uri, new String[] { "notificationpackage", "destination", "scanned" },
                null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                Intent intent = new Intent("android.intent.action.dianxin.DOWNLOAD_COMPLETE");
                intent.putExtra("extra_download_id", id);
                intent.putExtra("extra_download_status", status);
                intent.putExtra("extra_download_path", filePath);
                intent.putExtra("extra_download_url", url);
                intent.putExtra("extra_download_source", cursor.getString(0));
                intent.putExtra("extra_download_type", cursor.getInt(1));
                intent.putExtra("extra_download_flags", cursor.getInt(2));
                // Limits the broadcast to this application's own package.
                intent.setPackage(ApplicationHolder.getApplication().getPackageName());
                ApplicationHolder.getApplication().sendBroadcast(intent);
            }
        } finally {
            cursor.close();
        }
    }

    private static ContentResolver resolver() {
        return ApplicationHolder.getApplication().getContentResolver();
    }
}
