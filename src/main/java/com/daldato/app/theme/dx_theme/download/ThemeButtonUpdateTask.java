/*
 * Works out how the theme button should look from the stored theme download and hands the result
 * to main-thread callbacks. When the launcher check passes, it posts ButtonUpdateCallback and
 * stops. Otherwise it finds the download id for the configured URL, reads the item and maps its
 * status to a background, a label and a percent. Nothing is posted when no id above zero or no
 * item is found.
 */
package com.daldato.app.theme.dx_theme.download;

import android.util.Log;

import java.io.File;

class ThemeButtonUpdateTask implements Runnable {

    final ThemeMain owner;

    ThemeButtonUpdateTask(ThemeMain activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        if (LauncherUtil.isDxHomeInstalled(owner)) {
            TaskExecutor.postToMain(new ButtonUpdateCallback(this));
            return;
        }
        DownloadDao dao = DownloadDao.getInstance(owner);
        String url = PrefsConfig.getDownloadUrl(owner);
        long downloadId = dao.findIdByUri(url, "theme");
        if (AppConfig.debug) {
            Log.i("sss", "url=" + url + ", downloadId=" + downloadId);
        }
        boolean debug = AppConfig.debug;

        if (downloadId > 0) {
            UpdateDownloadItem downloadItem = dao.getDownloadInfo(downloadId);
            boolean isHidden = DownloadManager.getInstance().isHidden(downloadId);
            if (debug) {
                Log.i("sss", "downloadItem=" + downloadItem);
            }
            if (downloadItem != null) {

                // These defaults cover any status other than 0, 1 or 2: the details background,
                // the use label and a button that is not operable.
                int backResourceId = R.drawable.lockscreen_details_bottom_btn_bkg;
                boolean operable = false;
                String btnText = owner.getResources().getString(R.string.lockscreen_use_btn);
                // Percent is -1 when totalBytes is 0; otherwise it uses integer division, so 250
                // of 1000 bytes gives 25.
                int percent = (int) (downloadItem.totalBytes == 0 ? -1
                        : downloadItem.currentBytes * 100 / downloadItem.totalBytes);
                if (debug) {
                    Log.i("sss", "downloadItem.downloadStatus=" + downloadItem.status);
                }
                switch (downloadItem.status) {

                    case 2:// down success
                        // The button becomes operable only while the file at filePath still
                        // exists; otherwise the default background and label stay.
                        String zipPath = downloadItem.filePath;
                        boolean isFileExists = new File(zipPath).exists();
                        if (isFileExists) {
                            operable = true;
                            backResourceId = R.drawable.button_apply_selector;
                        }
                        if (debug) {
                            Log.i("sss", "backResourceId=DownloadConstant.STATUS_SUCCESS");
                        }
                        break;
                    // Downloading keeps the default background but shows the downloading text
                    // followed by the percent, such as 25%.
                    case 0:// downloading
                        operable = false;
                        btnText = owner.getResources().getString(
                                R.string.theme_downloading_info) + " " + percent + "%";

                        break;
                    case 1:// pause
                        operable = false;
                        btnText = owner.getResources().getString(
                                R.string.theme_continue_download_info) + " " + percent + "%";
                        // For the paused state, a background id of 0 is passed on in place of a
                        // drawable.
                        backResourceId = 0;
                        break;

                }

                // A hidden download still updates the button when its file is ready to apply.
                // Otherwise, hidden downloads leave the button unchanged.
                if (operable || !isHidden) {
                    TaskExecutor.postToMain(new ButtonStateCallback(this,
                            backResourceId, btnText, percent));
                }
            }
        }
    }
}
