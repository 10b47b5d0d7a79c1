/*
 * Holds the ThemeMain it refreshes; any received intent triggers refreshStatus, whatever its
 * action or extras.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the Use button when a package is installed.
 */
class StatusReceiver extends BroadcastReceiver {
    final ThemeMain activity;

    StatusReceiver(ThemeMain activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshStatus();
    }
}
