/*
 * Copies one download's latest status, file details and byte counts into the matching active-list
 * item, then redraws that item's row. The status changes only for mapped states 0 and 1. Other
 * states keep the old status but still copy the title, type, path and progress.
 */
package com.daldato.app.theme.dx_theme.download;

class TaskStatusRefresh implements Runnable {
    private final DownloadListAdapter adapter;
    private final AppInfo info;

    TaskStatusRefresh(DownloadListAdapter adapter, AppInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void run() {
        int state = AppUtils.mapStatusCode(info.status);
        // If this item is not among the current active items, we ignore it.
        UpdateDownloadItem tmp = adapter.findItemById(adapter.activeItems, info.downloadId);
        if (tmp != null) {
            if (state == 1) {
                tmp.status = 1;
            } else if (state == 0) {
                tmp.status = 0;
            }
            tmp.appTitle = info.appName;
            tmp.mimeType = info.mimeType;
            tmp.filePath = info.filePath;
            tmp.currentBytes = info.currentBytes;
            tmp.totalBytes = info.totalBytes;

            adapter.refreshItemView(tmp);
        }
    }
}
