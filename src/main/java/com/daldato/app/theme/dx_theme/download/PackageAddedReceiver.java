package com.daldato.app.theme.dx_theme.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * Receiver监听应用安装完成动作。<br/>
 */
class PackageAddedReceiver extends BroadcastReceiver {

    private final ThemeApplication application;

    PackageAddedReceiver(ThemeApplication app) {
        application = app;
    }

    /**
     * Reacts only when the package in the data URI is com.daldato.dxhome. Any other install, or
     * an intent without data, is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String pkg = data.getSchemeSpecificPart();
        if (pkg == null) {
            return;
        }
        if (!"com.daldato.dxhome".equals(pkg)) {
            return;
        }
        DownloadNotification.init(context);
        PackageManager pm = context.getPackageManager();
        String installerPackage = pm.getInstallerPackageName(pkg);
        String currentProcess = FileNameUtil.getProcessName();
        if (AppConfig.debug) {
            Log.i("sss", " processName=" + currentProcess + ", mCurrentProcess=" + application.currentProcess);
        }
        // The report runs only when currentProcess is 0, while the record below happens in every
        // process.
        if (application.currentProcess == 0) {
            TaskExecutor.execute(new LauncherInstallReportTask(this, installerPackage));
        }
        PrefsConfig.record(application);
    }

}
