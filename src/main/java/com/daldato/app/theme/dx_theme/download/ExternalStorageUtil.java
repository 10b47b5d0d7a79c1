/*
 * Reports whether external storage can be written. It returns true only when the state is mounted,
 * which excludes the read-only state and every unmounted state.
 */
package com.daldato.app.theme.dx_theme.download;

import android.os.Environment;

public class ExternalStorageUtil {
    public static boolean isExternalStorageWritable() {
        boolean result = false;

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }
}
