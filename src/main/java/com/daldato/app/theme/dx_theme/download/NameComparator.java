/*
 * Orders AppInfo objects by their trimmed app names with the default locale's collator, so
 * surrounding spaces do not affect the order.
 */
package com.daldato.app.theme.dx_theme.download;

import java.text.Collator;
import java.util.Comparator;

final class NameComparator implements Comparator {
    private final Collator collator = Collator.getInstance();

    NameComparator() {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByName((AppInfo) lhs, (AppInfo) rhs);
    }

    public int compareByName(AppInfo first, AppInfo second) {
        return collator.compare(first.appName.trim(), second.appName.trim());
    }
}
