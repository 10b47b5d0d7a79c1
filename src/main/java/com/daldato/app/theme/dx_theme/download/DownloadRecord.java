/*
 * Plain holder for one records row, with the package and class of the record kept together as a
 * ComponentName.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.ComponentName;

/**
 * One row of the download records table.
 */
class DownloadRecord {
    public long id;
    public ComponentName component;
    public String iconPath;
    public int versionCode;
    public int pkgValidate;
    public long downloadId;
    public String title;
    public String source;
}
