/*
 * When run, sends a "start_download" operation to StatManager.reportOperation; the held
 * ThemeDownloadTask is not used.
 */
package com.daldato.app.theme.dx_theme.download;

class StartDownloadAltReporter implements Runnable {
    final ThemeDownloadTask owner;

    StartDownloadAltReporter(ThemeDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StatManager.reportOperation("start_download");
    }
}
