/*
 * Blank means null, empty, or nothing left after trim, so "  " is blank and " a " is not.
 */
package com.daldato.app.theme.dx_theme.download;

public class StringUtil2 {

    private static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isBlank(String value) {
        return isNullOrEmpty(value) ? true : isNullOrEmpty(value.trim());
    }

}
