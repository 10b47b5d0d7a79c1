package com.daldato.app.theme.dx_theme.download;

import android.content.ComponentName;
import android.content.pm.PackageInfo;

/**
 * Applies a download's new state to the adapter. Only items still in the active list are touched,
 * and others are ignored.
 */
class TaskStatusUpdate implements Runnable {
    private final DownloadListAdapter adapter;
    private final AppInfo info;

    TaskStatusUpdate(DownloadListAdapter adapter, AppInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void run() {
        int state = AppUtils.mapStatusCode(info.status);
        // State 5 removes the item from the active list without adding it to history.
        if (state == 5) {
            UpdateDownloadItem tmp = adapter.findItemById(adapter.activeItems, info.downloadId);
            if (tmp != null) {
                tmp.status = 5;
                tmp.appTitle = info.appName;
                tmp.mimeType = info.mimeType;
                tmp.filePath = info.filePath;
                // Remove from active list.
                adapter.activeItems.remove(tmp);
                adapter.notifyDataSetChanged();
            }
        } else if (state == 2) {
            UpdateDownloadItem tmp = adapter.findItemById(adapter.activeItems, info.downloadId);
            if (tmp != null) {
                // Now remove from active list and insert it in history list at the first place.
                adapter.activeItems.remove(tmp);
                tmp.appTitle = info.appName;
                tmp.mimeType = info.mimeType;
                tmp.filePath = info.filePath;
                // Items of download type 2, or type -1 with an apk or theme file path,
                // enter history only if their archive can be read. Otherwise the item leaves both
                // lists and only the empty view is refreshed.
                if (tmp.downloadType != 2
                        && !(tmp.downloadType == -1 && AppUtils
                        .isApkOrTheme(tmp.filePath))) {
                    // Put the item in history list.
                    tmp.status = 100004;
                    adapter.historyItems.add(0, tmp);
                } else {
                    // Check the downloaded archive.
                    PackageInfo archiveInfo = AppUtils.getArchiveInfo(adapter.activity,
                            adapter.storage.getDownloadPath(tmp.downloadId));
                    if (archiveInfo != null) {
                        // Keeps an existing component, and uses an empty class name when only the
                        // package is known.
                        if (tmp.component == null) {
                            tmp.component = new ComponentName(archiveInfo.packageName, "");
                        }
                        tmp.status = 2;
                        AppUtils.updateInstallState(adapter.activity, tmp);
                        // Add this item to history list at the first place.
                        adapter.historyItems.add(0, tmp);
                    } else {
                        adapter.activity.setEmptyState(adapter.activeItems.isEmpty()
                                && adapter.historyItems.isEmpty());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (state == 1) {
            // States 1 and 0 keep the item active and refresh just its row instead of the whole
            // list.
            UpdateDownloadItem tmp = adapter.findItemById(adapter.activeItems, info.downloadId);
            if (tmp != null) {
                tmp.status = 1;
                tmp.appTitle = info.appName;
                tmp.mimeType = info.mimeType;
                tmp.filePath = info.filePath;
                adapter.refreshItemView(tmp);
            }
        } else if (state == 0) {
            UpdateDownloadItem tmp = adapter.findItemById(adapter.activeItems, info.downloadId);
            if (tmp != null) {
                tmp.status = 0;
                tmp.appTitle = info.appName;
                tmp.mimeType = info.mimeType;
                tmp.filePath = info.filePath;
                adapter.refreshItemView(tmp);
            }
        }
    }
}
