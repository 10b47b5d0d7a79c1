package com.daldato.app.theme.dx_theme.download;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Runs off the UI thread. It reads all stored download entries, splits them into an update list
 * and a download list, and hands both to ListUpdateTask through TaskExecutor.
 */
class DownloadLoader implements Runnable {

    final DownloadManagerActivity activity;

    DownloadLoader(DownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // query download entries
        ArrayList<UpdateDownloadItem> items = activity.downloadStore.getDownloads(null);
        // A null result is treated as no entries, so both lists are still posted, empty.
        if (items == null) {
            items = new ArrayList<UpdateDownloadItem>();
        }

        // build update list and download list
        final ArrayList<UpdateDownloadItem> updateList = new ArrayList<UpdateDownloadItem>();
        final ArrayList<UpdateDownloadItem> downloadList = new ArrayList<UpdateDownloadItem>();
        for (UpdateDownloadItem item : items) {
            if (DownloadManagerActivity.isUpdateItem(item)) {
                updateList.add(item);
            } else {
                // Entries in this branch never reach the on-disk check below because of the
                // continue. They join the download list only when pkgValidate is nonzero and the file
                // still exists.
                if (item.downloadType == 2
                        || (item.downloadType == -1 && AppUtils.isApkOrTheme(item.filePath))) {
                    // refresh the entry when its file is still on disk
                    if (item.pkgValidate != 0 && item.filePath != null) {
                        File file = new File(item.filePath);
                        if (file.exists() && file.isFile()) {
                            AppUtils.updateInstallState(activity.getApplicationContext(), item);
                            downloadList.add(item);
                        }
                    }

                    continue;
                }

                // the file is on disk: mark the status and add it to download list
                if (item.filePath != null) {
                    File file = new File(item.filePath);
                    if (file.exists() && file.isFile()) {
                        item.status = 100004;
                        downloadList.add(item);
                    }
                }
            }
        }

        // Update entries are ordered by download id and download entries newest first, before
        // being handed over.
        Collections.sort(updateList, UpdateDownloadItem.downloadIdComparator);
        Collections.sort(downloadList, UpdateDownloadItem.lastModifiedComparator);

        TaskExecutor.postToMain(new ListUpdateTask(this, updateList, downloadList));
    }

}
