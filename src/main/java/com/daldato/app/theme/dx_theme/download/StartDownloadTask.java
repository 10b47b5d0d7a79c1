/*
 * Starts a new download for an AppInfo. After the storage checks, it builds a
 * SystemDownloadRequest from the URL and the AppInfo fields, removes any earlier download with the
 * same URL and source, and enqueues the request with the manager's engine, storing the returned id
 * on the AppInfo. It then queues a copy of the AppInfo with the manager, notifies listeners and
 * observers, wakes the manager, and broadcasts an init intent to this app's own package.
 * Everything after the storage checks runs while holding manager.lock. When storage is unavailable
 * or too small, NoSdcardToast2 is posted to the main thread instead.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Intent;
import android.net.Uri;

class StartDownloadTask implements Runnable {
    final DownloadManager manager;
    final AppInfo task;
    final String url;

    StartDownloadTask(DownloadManager downloadManager, AppInfo appInfo, String downloadUrl) {
        manager = downloadManager;
        task = appInfo;
        url = downloadUrl;
    }

    @Override
    public void run() {
        if (StorageUtils.isExternalStorageAvailable(true) && StorageUtils.hasEnoughSpace(0L, task.getLastUpdate())) {
            // Holding manager.lock across the whole sequence means two starts that use this lock
            // cannot interleave between the duplicate lookup and the enqueue.
            synchronized (manager.lock) {
                Uri uriUrl;
                try {
                    // If parsing fails, the stack trace is printed and the run ends with nothing
                    // enqueued and no notification.
                    uriUrl = Uri.parse(url);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
                // A null Uri also ends the run silently.
                if (uriUrl != null) {
                    SystemDownloadRequest systemDownload;
                    try {
                        // If the request constructor fails, the run returns with no log.
                        systemDownload = new SystemDownloadRequest(uriUrl);
                    } catch (Exception e) {
                        return;
                    }
                    systemDownload.setPackageName(task.packageName);
                    systemDownload.setAppName(task.appName);
                    systemDownload.setAuthor(task.author);
                    systemDownload.setIconPath(task.iconPath);
                    systemDownload.setDownloadSource(task.downloadSource);
                    // The request stores the inverse flag, so selected true becomes unselected
                    // false.
                    systemDownload.setUnselected(!task.selected);
                    systemDownload.setDownloadType(task.downloadType);
                    systemDownload.setPaused(task.paused);
                    systemDownload.setHidden(task.hidden);
                    // The progress fields are reset before the new id is assigned: 0 of 1 bytes,
                    // with lastModified set to -1.
                    task.setCurrentBytes(0);
                    task.setTotalBytes(1);
                    task.setLastModified(-1);

                    // An existing record with the same url and source is cleaned up and removed
                    // from the queue first.
                    long existId = manager.findIdByUri(url, task.downloadSource);
                    // -1 is the no-match value checked here; a matching id is cancelled for this
                    // AppInfo and also removed from the engine.
                    if (existId != -1) {
                        manager.cancelDownload(existId, task);
                        manager.engine.remove(existId);
                    }

                    // If the database enqueue throws, only a wakeup is sent and the task ends.
                    try {
                        // The id returned by engine.enqueue becomes the AppInfo's download id,
                        // which the intent extras and the log read below.
                        task.setDownloadId(manager.engine.enqueue(systemDownload));
                    } catch (RuntimeException e) {
                        manager.sendWakeup(null);
                        DebugLog.debug("dx-download start download enqueue download exception", e);
                        return;
                    }

                    AppInfo info = new AppInfo();
                    // status 0 and the start time are set before copyFrom, so the copy passed as
                    // both arguments to enqueueDownload carries them; listeners and observers get
                    // the original task.
                    task.status = 0;
                    task.setStartTime(System.currentTimeMillis());
                    info.copyFrom(task);
                    manager.enqueueDownload(info, info);
                    manager.notifyListeners(task);
                    manager.notifyObservers(task);
                    // Here sendWakeup receives the task, while the enqueue-failure path above
                    // passes null.
                    manager.sendWakeup(task);

                    // The action string is used exactly as written, so a receiver must match it
                    // character for character.
                    Intent downloadIntent = new Intent("android.inetnt.action.dianxin.DOWNLOAD_INIT");
                    downloadIntent.putExtra("extra_download_id", task.getDownloadId());
                    downloadIntent.putExtra("extra_download_refer", task.author);
                    downloadIntent.putExtra("extra_download_status", 190);
                    downloadIntent.putExtra("extra_download_path", ContentPaths.rootDir);
                    downloadIntent.putExtra("extra_download_url", task.url);
                    // Uses downloadType when isValidType accepts it, otherwise the destination of
                    // the download id.
                    downloadIntent.putExtra("extra_download_type", manager.isValidType(task.downloadType) ? task.downloadType : manager.getDestination(task.getDownloadId()));
                    // A null downloadSource is sent as an empty string, so this extra is never
                    // null.
                    downloadIntent.putExtra("extra_download_source", task.downloadSource == null ? "" : task.downloadSource);
                    downloadIntent.putExtra("extra_download_flags", manager.getFlags(task));
                    // setPackage limits delivery to receivers in this app's own package.
                    downloadIntent.setPackage(ApplicationHolder.getApplication().getPackageName());
                    ApplicationHolder.getApplication().sendBroadcast(downloadIntent);

                    StringBuilder sb = new StringBuilder();
                    sb.append("dx-download start download,  downloadId: ");
                    sb.append(task.getDownloadId());
                    sb.append(", download url: ");
                    sb.append(task.url);
                    DebugLog.debug(sb.toString());
                }
            }
        } else {
            // Runs on the main thread through TaskExecutor and gets this task as its argument.
            TaskExecutor.postToMain(new NoSdcardToast2(this));
        }
    }
}
