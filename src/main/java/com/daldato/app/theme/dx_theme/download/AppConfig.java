package com.daldato.app.theme.dx_theme.download;

/**
 * App configuration.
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
     * The number of processors, set by AppInit; while it is 1, ImageWorker.loadImage always uses
     * the serial executor.
     */
    public static int processorCount = 1;

    /**
     * The name of this process, set by AppInit; the preference files are named after it.
     */
    public static String processName = "(unknown)";
}
