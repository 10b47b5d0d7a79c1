/*
 * hash returns DigestUtil.md5 of the number's decimal text, so 42 is hashed as "42";
 * getCurrentTime formats the current time with Locale.US so the digits stay ASCII.
 */
package com.daldato.app.theme.dx_theme.download;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HashUtil {

    public static String hash(long value) {
        return DigestUtil.md5(String.valueOf(value));
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
