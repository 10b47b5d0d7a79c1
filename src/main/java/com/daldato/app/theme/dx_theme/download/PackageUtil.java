/*
 * Package helpers built on the PackageManager: a lazily cached hash of the classes.dex time stamp
 * inside this app's APK, a check for whether a package is installed, and starting the system
 * installer for an APK file. Failures are swallowed and reported as -1 or false instead of being
 * thrown.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PackageUtil {

    static int cachedCode = -1;
    static String cachedName = null;
    static PackageManager packageManager = null;

    /**
     * Fetched once on first use and then reused by getApkTimestamp.
     */
    private static void ensurePackageManager() {
        if (packageManager == null) {
            packageManager = AppContext.getContext().getPackageManager();
        }
    }

    public static String getPackageName() {
        return AppContext.getContext().getPackageName();
    }

    static String packageHash = null;

    public static String getPackageHash() {
        // Computed once and cached; if the time stamp lookup failed, the hash of -1 is cached too
        // and never retried.
        if (packageHash == null) {
            packageHash = HashUtil.hash(getApkTimestamp(getPackageName()));
        }
        return packageHash;
    }

    public static long getApkTimestamp(final String pkgName) {
        ensurePackageManager();

        long timestamp = -1L;
        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(pkgName, 0);
            final ZipFile zip = new ZipFile(info.sourceDir);
            final ZipEntry entry = zip.getEntry("classes.dex");
            // An APK without classes.dex makes getEntry return null, and the exception that
            // follows leaves timestamp at -1, as an unknown package or unreadable file does.
            timestamp = entry.getTime();
            zip.close();
        } catch (final Exception ex) {
        }

        return timestamp;
    }

    public static boolean installApk(Context ctx, String path, String installerPkg) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(path);
            if (!file.exists()) {
                result = false;
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                if (installerPkg != null) {
                    intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, installerPkg);
                }
                // Needed because ctx may not be an Activity, and starting an activity from another
                // context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {

        // Null or empty names return false without asking the PackageManager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }

        boolean result = false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            result = (info != null);
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }

}
