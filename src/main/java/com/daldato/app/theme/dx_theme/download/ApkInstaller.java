package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import java.io.File;

public class ApkInstaller {

    /**
     * Same as the full overload with runAfterInstall set to true.
     */
    public static String installApk(Context ctx, String mApkFilePath, Handler handler, int flags,
                                    String initFile) {
        return installApk(ctx, mApkFilePath, true, handler, flags, initFile);
    }

    /**
     * Returns the archive's package name, or null if it cannot be parsed or the activity fails to
     * start. Installation happens later, so a non-null result does not mean success.
     */
    public static String installApk(Context ctx, String mApkFilePath, boolean runAfterInstall, Handler handler,
                                    int flags, String initFile) {
        String installedPackage = null;
        try {
            installedPackage = getApkPackageName(ctx, mApkFilePath);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(mApkFilePath));
            // Required because ctx may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            intent.putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME", initFile);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            installedPackage = null;
        }
        return installedPackage;
    }

    public static String getApkPackageName(Context ctx, String mApkFilePath) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(mApkFilePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            return packageInfo.applicationInfo.packageName;
        } else {
            return null;
        }

    }

}
