/*
 * Reacts to broadcasts for the download screen. Package changes drop that package's items from the
 * list, and a custom reload action schedules a refresh. Connectivity changes update the title to
 * show whether a network is available.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

class DownloadReceiver extends BroadcastReceiver {
    final DownloadManagerActivity activity;

    DownloadReceiver(DownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (intentAction.equals(Intent.ACTION_PACKAGE_ADDED)
                || intentAction.equals(Intent.ACTION_PACKAGE_REMOVED)
                || intentAction.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            // For package broadcasts the data URI has the form package:name, so the
            // scheme-specific part is the package name.
            String pkgName = intent.getData().getSchemeSpecificPart();
            activity.downloadAdapter.removeItemsForPackage(pkgName);
        } else if (intentAction.equals("android.intent.action.dianxin.RELOAD_DOWNLOAD")) {
            // Removing any pending refresh first means a burst of reload broadcasts within 200 ms
            // collapses into a single refresh.
            activity.handler.removeCallbacks(activity.refreshTask);
            activity.handler.postDelayed(activity.refreshTask, 200L);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intentAction)) {
            boolean isNetworkConnected = AppUtils.isNetworkConnected(activity.getApplicationContext());
            if (!isNetworkConnected) {
                activity.titleView.setText(activity.getString(R.string.download_mgr_title) + activity.getString(R.string.download_mgr_title_no_network));
            } else {
                activity.titleView.setText(R.string.download_mgr_title);
            }
        }
    }
}
