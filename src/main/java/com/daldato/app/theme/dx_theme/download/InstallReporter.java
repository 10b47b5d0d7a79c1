/*
 * When run, reports an "install" operation through StatManager; the stored ThemeDownloadTask is
 * never read.
 */
package com.daldato.app.theme.dx_theme.download;

class InstallReporter implements Runnable {
    final ThemeDownloadTask owner;

    InstallReporter(ThemeDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StatManager.reportOperation("install");
    }
}
