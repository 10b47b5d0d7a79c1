/*
 * Holds a global debug switch, set to false in the static initializer.
 */
package com.daldato.app.theme.dx_theme.download;

public class DebugConfig {
    public static final boolean enabled;

    static {
        enabled = false;
    }
}
