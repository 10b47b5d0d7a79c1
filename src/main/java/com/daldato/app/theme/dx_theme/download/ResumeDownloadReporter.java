/*
 * When run, records a "resume_download" operation through StatManager.reportOperation; the
 * ThemeDownloadTask owner stays unused.
 */
package com.daldato.app.theme.dx_theme.download;

class ResumeDownloadReporter implements Runnable {
    final ThemeDownloadTask owner;

    ResumeDownloadReporter(ThemeDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StatManager.reportOperation("resume_download");
    }
}
