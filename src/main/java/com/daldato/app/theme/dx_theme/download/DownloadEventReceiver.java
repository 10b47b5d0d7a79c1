/*
 * Routes each broadcast it receives to one of three services by its action, forwarding the intent
 * unchanged apart from its target.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the service for each download broadcast: the wakeup starts DownloadService, an install
 * request DXInstallService, and every other download event goes to HomeDownloadService.
 */
public class DownloadEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Class service = HomeDownloadService.class;
        if ("android.intent.action.dianxin.DOWNLOAD_WAKEUP".equals(action)) {
            service = DownloadService.class;
        } else if ("com.daldato.dxhome.INSTALL_PACKAGE".equals(action)) {
            service = DXInstallService.class;
        }
        // Copies the intent so its action, data and extras reach the service, and replaces only
        // the component.
        context.startService(new Intent(intent).setClass(context, service));
    }
}
