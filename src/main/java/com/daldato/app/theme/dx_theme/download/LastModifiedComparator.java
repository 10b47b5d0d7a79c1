/*
 * Compares UpdateDownloadItem.lastModifiedTime for newest-first sorts; in compare, arguments of
 * any other type throw ClassCastException.
 */
package com.daldato.app.theme.dx_theme.download;

import java.util.Comparator;

/**
 * Orders items by lastModifiedTime, newest first; equal times compare as 0.
 */
final class LastModifiedComparator implements Comparator {
    
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareDescending((UpdateDownloadItem) lhs, (UpdateDownloadItem) rhs);
    }

    public final int compareDescending(UpdateDownloadItem first, UpdateDownloadItem second) {
        // Example: times 10 for the first item and 20 for the second give 1, so the item with 10
        // sorts after the one with 20.
        if (second.lastModifiedTime > first.lastModifiedTime)
            return 1;
        return second.lastModifiedTime >= first.lastModifiedTime ? 0 : -1;
    }
}
