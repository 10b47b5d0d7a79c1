/*
 * On any received intent, starts the install of the apk at ThemeConstants.apkPath and posts a
 * StatReportTask to TaskExecutor, so the report runs outside the receiver call.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The notification's install tap: installs the downloaded launcher and reports the click.
 */
class InstallReceiver extends BroadcastReceiver {
    final ThemeApplication application;

    InstallReceiver(ThemeApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PackageUtil.installApk(context, ThemeConstants.apkPath, null);
        TaskExecutor.execute(new StatReportTask(this));
    }
}
