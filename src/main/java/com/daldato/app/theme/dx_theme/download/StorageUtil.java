/*
 * Resolves storage directories: an app directory under external storage for files such as logs,
 * and per-process directories under the app's internal cache. Each directory is created before it
 * is returned.
 */
package com.daldato.app.theme.dx_theme.download;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    private static final File externalDir;

    private static final File appDir;

    // Initialize directories
    static {
        String targetStorage = System.getenv("EMULATED_STORAGE_TARGET");
        if (targetStorage == null || targetStorage.length() == 0) {
            targetStorage = "/storage/emulated";
        }

        File extBase = Environment.getExternalStorageDirectory();
        // When the platform path lies under the emulated target, e.g. "/storage/emulated/0" with
        // the default target, the path from the EXTERNAL_STORAGE variable is used instead.
        externalDir = extBase.getPath().startsWith(targetStorage) ? new File(System.getenv("EXTERNAL_STORAGE")) : extBase;

        appDir = new File(externalDir, "examplevendor");
    }

    private static File buildDir(String type, String name, boolean freeOfStorage, boolean withProcessSuffix) {
        // Set on the first call and reused afterwards, so the app name is read only once.
        if (cacheRoot == null) {
            cacheRoot = new File(appDir, AppContext.getAppName());
        }

        File dir = new File(cacheRoot, type);
        if (name != null) {
            name = name.trim();
            // A null or blank name adds no level, e.g. type ".log" with name null gives
            // cacheRoot/.log.
            if (name.length() > 0) {
                dir = new File(dir, name);
            }
        }

        if (withProcessSuffix) {
            dir = new File(dir, FileNameUtil.getNameSuffix());
        }
        AppUtils.ensureDirectory(dir.getPath());

        return dir;
    }

    private static File cacheRoot = null;

    public static File getCacheFile(String dir) {
        File storageDir = new File(AppContext.getContext().getCacheDir(), dir);
        // Adds the FileNameUtil suffix as the last level and creates the whole path before
        // returning it.
        File processDir = new File(storageDir, FileNameUtil.getNameSuffix());
        AppUtils.ensureDirectory(processDir.getPath());
        return processDir;
    }

    public static File getLogFile() {
        return buildDir(".log", null, false, false);
    }
}
