package com.daldato.app.theme.dx_theme.download;

import java.util.Comparator;

/**
 * Orders items by downloadId, smallest first; equal ids compare as 0.
 */
final class DownloadIdComparator implements Comparator {
    
    @Override
    public int compare(Object obj, Object obj1) {
        return compareAscending((UpdateDownloadItem) obj, (UpdateDownloadItem) obj1);
    }
    
    public final int compareAscending(UpdateDownloadItem task, UpdateDownloadItem task1) {
        if (task.downloadId > task1.downloadId) 
            return 1;
        return task.downloadId >= task1.downloadId ? 0 : -1;
    }
}
