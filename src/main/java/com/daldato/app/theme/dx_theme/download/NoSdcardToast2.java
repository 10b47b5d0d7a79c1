/*
 * Runnable that shows the update_prompt_no_sdcard string as a short toast using the application
 * context, keeping the StartDownloadTask it was built with.
 */
package com.daldato.app.theme.dx_theme.download;

import android.widget.Toast;

class NoSdcardToast2 implements Runnable {

    final StartDownloadTask owner;

    NoSdcardToast2(StartDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(com.daldato.app.theme.dx_theme.download.ApplicationHolder.getApplication(), R.string.update_prompt_no_sdcard,
                Toast.LENGTH_SHORT).show();
    }
}
