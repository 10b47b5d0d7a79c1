package com.daldato.app.theme.dx_theme.download;

import java.util.Comparator;

/**
 * Orders items by lastModifiedTime, newest first; equal times compare as 0.
 */
final class LastModifiedComparator implements Comparator {
    
    @Override
    public int compare(Object obj, Object obj1) {
        return compareDescending((UpdateDownloadItem) obj, (UpdateDownloadItem) obj1);
    }

    public final int compareDescending(UpdateDownloadItem task, UpdateDownloadItem task1) {
        if (task1.lastModifiedTime > task.lastModifiedTime)
            return 1;
        return task1.lastModifiedTime >= task.lastModifiedTime ? 0 : -1;
    }
}
