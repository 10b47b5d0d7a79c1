/*
 * Compares AppInfo.startTime for latest-first sorts; arguments of any other type throw
 * ClassCastException.
 */
package com.daldato.app.theme.dx_theme.download;

import java.util.Comparator;

/**
 * Orders AppInfo by startTime, latest first.
 */
final class StartTimeComparator implements Comparator {
    StartTimeComparator() {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareDescending((AppInfo) lhs, (AppInfo) rhs);
    }

    public int compareDescending(AppInfo first, AppInfo second) {
        // Example: two equal times such as 3 and 3 give 0, so a stable sort keeps their relative
        // order.
        if (second.startTime > first.startTime)
            return 1;
        return second.startTime >= first.startTime ? 0 : -1;
    }
}
