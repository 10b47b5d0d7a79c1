/*
 * Treats null, empty and whitespace-only strings as blank, so " \t" is blank and " a " is not.
 */
package com.daldato.app.theme.dx_theme.download;

public class StringUtil {
    public static boolean isBlank(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }

        return str.trim().length() == 0;
    }
}
