/*
 * Dialog click handler that first saves the theme status. If external storage is mounted, it opens
 * a page built by ThemeMain.buildDownloadUrl in a VIEW intent and finishes the activity. Without
 * storage, it only shows a toast.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ThemeDialogClickListener implements DialogInterface.OnClickListener {

    final ThemeMain activity;

    ThemeDialogClickListener(ThemeMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveThemeStatus();

        if (LauncherUtil.isSdcardMounted()) {
            String url = ThemeMain.buildDownloadUrl(activity.getApplicationContext(),
                    "http://shortlink.example/own/launcher/theme-config?themelc=");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            activity.startActivity(intent);
            activity.finish();
        } else {
            LauncherUtil.showNoSdcardToast(activity);
        }
    }
}
