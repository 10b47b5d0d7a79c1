/*
 * A Runnable that calls the download activity's refresh, and DownloadReceiver posts it with a
 * delay.
 */
package com.daldato.app.theme.dx_theme.download;

class RefreshTask implements Runnable {
    final DownloadManagerActivity activity;

    RefreshTask(DownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refresh();
    }
}
