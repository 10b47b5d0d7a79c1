/*
 * Compares AppInfo.endTime for latest-first sorts; because the Comparator is raw, arguments of any
 * other type throw ClassCastException.
 */
package com.daldato.app.theme.dx_theme.download;

import java.util.Comparator;

/**
 * Orders AppInfo by endTime, latest first.
 */
final class EndTimeComparator implements Comparator {
    EndTimeComparator() {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Example: end times 5 for the first item and 9 for the second give 1, so the first item
        // sorts after the second.
        return compareDescending((AppInfo) lhs, (AppInfo) rhs);
    }

    public int compareDescending(AppInfo first, AppInfo second) {
        if (second.endTime > first.endTime)
            return 1;
        return second.endTime >= first.endTime ? 0 : -1;
    }
}
