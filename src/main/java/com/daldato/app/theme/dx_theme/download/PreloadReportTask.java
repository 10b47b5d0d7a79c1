/*
 * Wraps StatManager.reportSp in a Runnable so it can be posted to an executor.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * Running it only calls StatManager.reportSp; the held task is not touched here.
 */
class PreloadReportTask implements Runnable {
    final PreloadThemeTask task;

    PreloadReportTask(PreloadThemeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        StatManager.reportSp();
    }
}
