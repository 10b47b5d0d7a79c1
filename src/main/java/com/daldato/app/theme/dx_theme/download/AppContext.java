/*
 * Static holder of the application and its two names, read elsewhere through getters, plus small
 * file and stream helpers; every getter returns null until init has run.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.Application;
import android.content.Context;

import java.io.Closeable;
import java.io.File;

/**
 * The application and its names, set once by AppInit.
 */
public class AppContext {

    private static Application application;
    private static String appName;
    private static String processName;

    public static void init(Application app, String name, String process) {
        application = app;
        appName = name;
        processName = process;
    }

    public static void onStarting() {
        DebugLog.info("starting " + appName + " in " + processName);
    }

    public static void onStarted() {
        DebugLog.info("started " + appName);
    }

    public static Context getContext() {
        return application;
    }

    public static String getAppName() {
        return appName;
    }

    /**
     * True for an absolute path.
     */
    public static boolean isValidPath(String path) {
        // Blank text and relative paths fail: "  " and "cache/a" give false, while "/sdcard/a"
        // gives true.
        return path != null && path.trim().length() > 0 && new File(path).isAbsolute();
    }

    public static boolean isSdCardReady() {
        return AppUtils.isSdCardMounted(true);
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is skipped and any Exception from close is swallowed, which DiskCacheSnapshot.close
        // relies on for stream arrays that were only partly opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
}
