/*
 * Polls the downloads provider for one download id, builds a DownloadDetail from the returned row
 * and compares it with the task's AppInfo target. If the byte counts or status differ, it copies
 * the file path, title and MIME type into the target. It then reports through the task's callback:
 * onProgress for active downloads or changed byte counts, and onStatusChanged when the status
 * differs. Exceptions are printed and swallowed, and the cursor is closed on every path.
 */
package com.daldato.app.theme.dx_theme.download;

import android.database.Cursor;

class StatusQueryRunnable implements Runnable {
    final StatusQueryTask task;

    StatusQueryRunnable(StatusQueryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            cursor = new DownloadQuery().setId(task.downloadId).runQuery(task.manager.context.getContentResolver(), DownloadEngine.projection, task.manager.baseUri);
            DownloadDetail progress;
            // Only the first row is read, so a query matching several rows still yields one
            // detail.
            if (cursor != null && cursor.moveToFirst()) {
                progress = new DownloadDetail();
                progress.id = cursor.getLong(cursor.getColumnIndex(DownloadsContract._ID));
                progress.currentBytes = cursor.getLong(cursor.getColumnIndex("bytes_so_far"));
                progress.status = cursor.getInt(cursor.getColumnIndex("status"));
                progress.totalBytes = cursor.getLong(cursor.getColumnIndex("total_size"));
                progress.title = cursor.getString(cursor.getColumnIndex("title"));

                progress.filePath = cursor.getString(cursor.getColumnIndex("local_filename"));
                progress.mimeType = cursor.getString(cursor.getColumnIndex("media_type"));
                int scanned = cursor.getInt(cursor.getColumnIndex("scanned"));
                // the "scanned" column carries flags in bits 0x01 and 0x10
                progress.paused = (scanned & 1) != 0;
                progress.hidden = (scanned & 0x10) != 0;
            } else {
                // A null cursor or an empty result is reported as status 32, so a missing row is
                // still compared against the target.
                progress = new DownloadDetail();
                progress.status = 32;
            }

            // The cast expects an AppInfo target; any other type throws ClassCastException, which
            // the catch below swallows.
            AppInfo info = (AppInfo) task.target;

            boolean equal = DownloadEngine.isSameStatus(progress, info);

            if (info.currentBytes != progress.currentBytes
                    || info.totalBytes != progress.totalBytes
                    || !equal) {

                info.filePath = progress.filePath;
                info.appName = progress.title;
                info.mimeType = progress.mimeType;
                if (progress.isActive() || info.currentBytes != progress.currentBytes || info.totalBytes != progress.totalBytes) {
                    task.callback.onProgress(progress, task.target);
                }

                if (!equal) {
                    task.callback.onStatusChanged(progress, task.target);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
