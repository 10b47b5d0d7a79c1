/*
 * When run, records a "pause_download" operation via StatManager.reportOperation; the stored
 * ThemeDownloadTask owner is kept but not used.
 */
package com.daldato.app.theme.dx_theme.download;

class PauseDownloadReporter implements Runnable {
    final ThemeDownloadTask owner;

    PauseDownloadReporter(ThemeDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StatManager.reportOperation("pause_download");
    }
}
