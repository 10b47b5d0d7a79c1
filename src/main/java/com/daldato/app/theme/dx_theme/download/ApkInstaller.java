/*
 * Starts the system package installer for an APK file on disk and returns the package name read
 * from that archive. installApk first has PackageManager parse the archive through
 * getApkPackageName, then fires an ACTION_VIEW intent with the file URI and the package-archive
 * MIME type. Any exception along the way turns the result into null.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import java.io.File;

public class ApkInstaller {

    public static String installApk(Context ctx, String apkFilePath, Handler handler, int flags,
                                    String installerPackageName) {
        // Delegates to the full overload with runAfterInstall set to true.
        return installApk(ctx, apkFilePath, true, handler, flags, installerPackageName);
    }

    public static String installApk(Context ctx, String apkFilePath, boolean runAfterInstall, Handler handler,
                                    int flags, String installerPackageName) {
        String installedPackage = null;
        try {
            // Parsed before the launch, so an unparseable file still yields null even when the
            // installer activity starts normally.
            installedPackage = getApkPackageName(ctx, apkFilePath);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(apkFilePath));
            // NEW_TASK is required because ctx may be a non-activity context such as the
            // application.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            intent.putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME", installerPackageName);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed launch reports null even when the package name was already parsed.
            installedPackage = null;
        }
        return installedPackage;
    }

    public static String getApkPackageName(Context ctx, String apkFilePath) {
        PackageManager pm = ctx.getPackageManager();
        // getPackageArchiveInfo returns null when the file cannot be parsed as an archive, which
        // becomes a null result here.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            return packageInfo.applicationInfo.packageName;
        } else {
            return null;
        }

    }

}
