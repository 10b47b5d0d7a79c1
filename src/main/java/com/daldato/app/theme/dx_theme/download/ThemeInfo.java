/*
 * Reads the display name once, at construction; statusType, dataType and category are public and
 * start at 1, 0 and 0.
 */
package com.daldato.app.theme.dx_theme.download;

import com.daldato.app.theme.dx_theme.R;

/**
 * What APPLY_THEME tells the launcher about this theme.
 */
public class ThemeInfo {

    private final String name;
    public int statusType = 1;
    public int dataType = 0;
    public int category = 0;

    public ThemeInfo(ThemeMain activity) {
        name = activity.getResources().getString(R.string.app_show_name);
    }

    public String getName() {
        return name;
    }
}
