package com.daldato.app.theme.dx_theme.download;

/**
 * App congifuration.
 */
public class AppConfig {

    /**
     * Debug state.
     */
    public static boolean debug = true;

    /**
     * Build constant: a release build.
     */
    public static final boolean DEBUG = false;

    /**
     * Value 1 makes ImageWorker.loadImage always use the serial executor.
     */
    public static int logLevel = 1;

    public static String versionName = "(unknown)";
}
