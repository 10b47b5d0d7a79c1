/*
 * Runnable that records one install operation through StatManager each time it runs.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * Reports the install operation.
 */
class InstallReportTask implements Runnable {

    final ThemeMain activity;

    InstallReportTask(ThemeMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StatManager.reportOperation("install");
    }
}
