package com.daldato.app.theme.dx_theme.download;

/**
 * Reports one resume_download operation to StatManager.
 */
class ResumeDownloadReporter implements Runnable {
    final ThemeDownloadTask owner;

    ResumeDownloadReporter(ThemeDownloadTask theme_download_task) {
        owner = theme_download_task;
    }

    @Override
    public void run() {
        StatManager.reportOperation("resume_download");
    }
}
