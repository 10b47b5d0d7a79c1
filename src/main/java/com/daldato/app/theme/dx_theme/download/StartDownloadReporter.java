/*
 * When run, records the "start_download" operation through StatManager; the owner field is stored
 * but never read here.
 */
package com.daldato.app.theme.dx_theme.download;

class StartDownloadReporter implements Runnable {
    final ThemeDownloadTask owner;

    StartDownloadReporter(ThemeDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StatManager.reportOperation("start_download");
    }
}
