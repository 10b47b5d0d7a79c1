/*
 * Deletes the local files of the given downloads whose stored status is 200, notifying the engine
 * for each one first. It builds an IN clause with one placeholder per id, queries the downloads
 * provider for id and path, and walks the cursor, which is closed in finally.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Removes downloaded files from local storage.
 */
class RemoveCompletedFilesTask implements Runnable {

    final DownloadManager manager;
    final long[] downloadIds;

    RemoveCompletedFilesTask(DownloadManager manager, long[] downloadIds) {
        this.manager = manager;
        this.downloadIds = downloadIds;
    }

    @Override
    public void run() {
        ContentResolver resolver = ApplicationHolder.getApplication().getContentResolver();

        StringBuffer sb = new StringBuffer();

        // Slot 0 binds the status and slots 1..n the ids; e.g. ids {4, 9} give args {"200", "4",
        // "9"} and the clause "(?,?)".
        String[] bindArgs = new String[downloadIds.length + 1];

        // 200: 下载成功
        bindArgs[0] = String.valueOf(200);

        sb.append("(");

        for (int i = 0; i < downloadIds.length; i++) {
            bindArgs[i + 1] = String.valueOf(downloadIds[i]);

            if (i != 0) {
                sb.append(",");
            }

            sb.append("?");

        }

        sb.append(")");

        Cursor cursor = null;
        try {
            // find files of downloads to be deleted.
            cursor = resolver.query(DownloadsContract.CONTENT_URI, new String[] { "_id", "_data" }, "status = ? AND "
                    + "_id in " + sb.toString(), bindArgs, null);
            // Ids whose status is not 200 are not returned by the query, so their files are kept.
            if (cursor != null) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    long downloadId = cursor.getLong(0);
                    String realPath = cursor.getString(1);

                    manager.engine.notifyChanged(new long[] { downloadId });

                    FileUtil.deleteRecursively(realPath);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
