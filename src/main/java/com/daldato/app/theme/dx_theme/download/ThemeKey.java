/*
 * Theme identity whose toString joins name and version: name blue with version 3 gives blue_3.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * 主题唯一标识
 *
 */
public class ThemeKey {
    /**
     * 主题名称
     */
    public String name;
    /**
     * 主题版本号
     */
    public int version;

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return name + "_" + version;
    }
}
