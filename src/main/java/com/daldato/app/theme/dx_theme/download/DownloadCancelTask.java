/*
 * Cancels one download while holding the manager's lock. It fills in a missing URL from the stored
 * id, then notifies the engine, the listeners and the cancel callback. Finally it broadcasts the
 * download's details to this app's own package.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Intent;
import android.text.TextUtils;

class DownloadCancelTask implements Runnable {

    final DownloadManager manager;
    final AppInfo info;

    DownloadCancelTask(DownloadManager manager, AppInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        // The pause and resume tasks lock the same object, so the URL lookup, status change and
        // notifications here form one step against them.
        synchronized (manager.lock) {
            long downloadId = info.getDownloadId();

            // With neither a non-negative id nor a URL there is nothing to identify the download,
            // so the task returns without any notification.
            if (downloadId < 0 && TextUtils.isEmpty(info.url)) {
                return;
            }

            if (TextUtils.isEmpty(info.url)) {
                // get download url by downloadId in database.
                info.url = manager.getUri(downloadId);
            }

            // 在数据库中，把此下载删除
            manager.engine.notifyChanged(new long[] { info.getDownloadId() });

            // The status is set before notifyListeners, so listeners receive the info already
            // carrying it.
            info.status = 5;

            manager.notifyListeners(info);

            manager.notifyCancelled(info);

            Intent intent = new Intent("android.inetnt.action.dianxin.DOWNLOAD_CANCEL");
            // 当前下载的ID
            intent.putExtra("extra_download_id", info.getDownloadId());
            // 当前下载的状态
            intent.putExtra("extra_download_status", 490);
            // 当前下载del保存路径
            intent.putExtra("extra_download_path", manager.getFilePath(info.getDownloadId()));
            // 当前下载的url地址
            intent.putExtra("extra_download_url", info.url);
            // 当前下载的类型
            intent.putExtra("extra_download_type", manager.isValidType(info.downloadType) ? info.downloadType : manager
                    .getDestination(info.getDownloadId()));
            // 下载来源
            intent.putExtra("extra_download_source", info.downloadSource == null ? "" : info.downloadSource);
            // 下载flags
            intent.putExtra("extra_download_flags", manager.getFlags(info));
            // setPackage limits the broadcast to receivers in this application's package.
            intent.setPackage(ApplicationHolder.getApplication().getPackageName());
            ApplicationHolder.getApplication().sendBroadcast(intent);
            DebugLog.debug("dx-download cancel download, " + " downloadId: " + info.getDownloadId() + ", download url: " + info.url);
        }

    }
}
