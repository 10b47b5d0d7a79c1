/*
 * Holds the download icon directory on external storage, computed once at class load.
 */
package com.daldato.app.theme.dx_theme.download;

import android.os.Environment;

public class IconPaths {
    public static final String ICON_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + ContentPaths.rootDir
            + "download_icons/";

}
