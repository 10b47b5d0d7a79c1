/*
 * Handles download status callbacks. Result type 1 refreshes the download notification. Type 2
 * labels the download auto or active by its hidden flag and queues a report, only from process 0.
 */
package com.daldato.app.theme.dx_theme.download;

class StatusListenerImpl implements DownloadStartListener {
    final ThemeApplication app;

    StatusListenerImpl(ThemeApplication application) {
        this.app = application;
    }

    @Override
    public void onDownloadStarted(AppInfo appInfo) {
        int statusType = AppUtils.mapStatusCode(appInfo.status);
        if (statusType == 1) {
            DownloadNotification.update(app.getApplicationContext());
        } else if (statusType == 2) {
            String action = null;
            if (DownloadDao.getInstance(this.app.getApplicationContext()).isHidden(appInfo.downloadId)) {
                action = "download_auto";
            } else {
                action = "download_active";
            }
            if (this.app.currentProcess == 0) {
                TaskExecutor.executeLowPriority(new DesktopSlotReportTask(this, action));
            }
        }
    }
}
