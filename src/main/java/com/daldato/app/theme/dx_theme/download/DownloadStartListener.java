/*
 * A single callback method that receives the AppInfo of the download concerned.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * Told by DownloadManager when a download starts or changes status.
 */
public interface DownloadStartListener {

    void onDownloadStarted(AppInfo info);
}
