package com.daldato.app.theme.dx_theme.download;

/**
 * Running it only calls StatManager.reportSp; the held task is not touched here.
 */
class ClearCacheTask implements Runnable {
    final PreloadThemeTask task;

    ClearCacheTask(PreloadThemeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        StatManager.reportSp();
    }
}
