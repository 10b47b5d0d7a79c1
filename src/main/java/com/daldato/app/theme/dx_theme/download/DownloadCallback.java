/*
 * Receives download status and progress updates, each with an opaque caller object.
 */
package com.daldato.app.theme.dx_theme.download;

public interface DownloadCallback {

    public void onStatusChanged(DownloadDetail progress, Object arg);

    public void onProgress(DownloadDetail progress, Object arg);

}
