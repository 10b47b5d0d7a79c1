/*
 * Plain mutable holder for one component's identity, location, size and version data, with no
 * behavior or checks.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.ComponentName;

public class ComponentEntry {

    public long id;
    public String packageName;
    public String label;
    public String path;
    public long size;
    public ComponentName component;
    public int flags;
    public int versionCode;
}
