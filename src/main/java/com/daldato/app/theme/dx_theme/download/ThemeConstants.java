/*
 * Static settings shared across the process. packageName and downloadProcessName stay null until
 * assigned, and apkPath is computed once at class load from the external storage directory plus
 * ContentPaths.rootDir.
 */
package com.daldato.app.theme.dx_theme.download;

import android.os.Environment;

public class ThemeConstants {

    public static String packageName;

    public static String downloadProcessName;

    /**
     * Where a finished launcher apk is copied and installed from.
     */
    public static String apkPath = Environment.getExternalStorageDirectory().getPath() + ContentPaths.rootDir
            + "/dxhome.apk";

    public static final boolean LOG_VERBOSE = false;
}
