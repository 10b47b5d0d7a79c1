/*
 * Shows the no-SD-card message as a short toast through the application context, so no activity
 * needs to be open.
 */
package com.daldato.app.theme.dx_theme.download;

import android.widget.Toast;

/**
 * 当没有SDCard时显示提示信息。<br/>
 */
class NoSdcardToast implements Runnable {
    private final DownloadManager owner;

    NoSdcardToast(DownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(ApplicationHolder.getApplication(), R.string.update_prompt_no_sdcard, Toast.LENGTH_SHORT)
                .show();
    }
}
