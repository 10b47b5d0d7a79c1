/*
 * Copies engine-reported download data into the AppInfo passed as the opaque arg, then notifies
 * the manager. Status changes go to notifyListeners and progress ticks to notifyObservers, and
 * each path sends a wakeup afterwards.
 */
package com.daldato.app.theme.dx_theme.download;

class DefaultDownloadCallback implements DownloadCallback {

    final DownloadManager manager;

    DefaultDownloadCallback(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStatusChanged(DownloadDetail progress, Object arg) {
        AppInfo info = (AppInfo) arg;
        info.setStatus(manager.mapStatus(progress.status));
        info.setCurrentBytes(progress.currentBytes);
        // A zero total is treated as unknown, so the previously stored total is kept.
        if (progress.totalBytes != 0) {
            info.setTotalBytes(progress.totalBytes);
        }
        info.appName = progress.title;
        info.paused = progress.paused;
        info.hidden = progress.hidden;
        // Mapped status 2 with a successful detail records the end time, sets current bytes to the
        // total so the progress reads 100, and removes the id from the engine; mapped status 5
        // also removes it.
        if (info.getStatus() == 2 && progress.isSuccessful()) {
            info.setEndTime(System.currentTimeMillis());
            info.setCurrentBytes(progress.totalBytes);
            manager.engine.remove(info.getDownloadId());
        } else if (info.getStatus() == 5) {
            manager.engine.remove(info.getDownloadId());
        }

        // Status changes reset the last-modified time to -1, while onProgress copies the detail's
        // value.
        info.setLastModified(-1);

        manager.notifyListeners(info);
        manager.sendWakeup(info);
    }

    @Override
    public void onProgress(DownloadDetail progress, Object arg) {
        AppInfo info = (AppInfo) arg;
        info.setCurrentBytes(progress.currentBytes);
        if (progress.totalBytes != 0) {
            info.setTotalBytes(progress.totalBytes);
        }
        info.appName = progress.title;
        info.paused = progress.paused;
        info.hidden = progress.hidden;

        info.setStatus(manager.mapStatus(progress.status));
        info.setLastModified(progress.lastModified);

        manager.notifyObservers(info);
        manager.sendWakeup(info);
    }

}
