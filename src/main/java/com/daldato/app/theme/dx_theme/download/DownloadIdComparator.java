/*
 * Comparator over UpdateDownloadItem by downloadId, ascending.
 */
package com.daldato.app.theme.dx_theme.download;

import java.util.Comparator;

/**
 * Orders items by downloadId, smallest first; equal ids compare as 0.
 */
final class DownloadIdComparator implements Comparator {
    
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareAscending((UpdateDownloadItem) lhs, (UpdateDownloadItem) rhs);
    }
    
    public final int compareAscending(UpdateDownloadItem first, UpdateDownloadItem second) {
        // Compares rather than subtracts, so long ids far apart cannot overflow an int result; ids
        // 5 and 9 give -1.
        if (first.downloadId > second.downloadId) 
            return 1;
        return first.downloadId >= second.downloadId ? 0 : -1;
    }
}
