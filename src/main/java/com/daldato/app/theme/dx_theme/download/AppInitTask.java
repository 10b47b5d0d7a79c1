/*
 * Registers two observers on the shared DownloadManager when run: a progress handler through
 * addObserver, then a status listener bound to the owning application through addDownloadListener.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * Registers the download observers.
 */
class AppInitTask implements Runnable {

    final ThemeApplication app;

    AppInitTask(ThemeApplication owner) {
        this.app = owner;
    }
    
    @Override
    public void run() {
        DownloadProgressHandler handler = new DownloadProgressHandler();
        DownloadManager.getInstance().addObserver(handler);

        StatusListenerImpl listener = new StatusListenerImpl(app);
        DownloadManager.getInstance().addDownloadListener(listener);
    }

}
