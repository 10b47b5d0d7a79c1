/*
 * Pauses one download under the manager's lock. It fills in a missing URL from the id, or a
 * missing id (-1) from the URL and source. It then pauses in the engine only if the stored status
 * is 192 (downloading) or 190 (waiting). The pause broadcast, limited to this app's package, is
 * sent whenever the first check passes, even when nothing was paused.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Intent;
import android.text.TextUtils;

class DownloadPauseTask implements Runnable {

    final DownloadManager manager;
    final AppInfo info;

    DownloadPauseTask(DownloadManager manager, AppInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        synchronized (manager.lock) {
            long downloadId = info.getDownloadId();

            if (downloadId < 0 && TextUtils.isEmpty(info.url)) {
                return;
            }

            if (TextUtils.isEmpty(info.url)) {
                // get download url by downloadId in database.
                info.url = manager.getUri(downloadId);
            }

            // Only the exact value -1 triggers the lookup by URL, and the found id is written back
            // to info so later calls reuse it.
            if (downloadId == -1) {
                downloadId = manager.findIdByUri(info.url, info.downloadSource);

                info.setDownloadId(downloadId);
            }

            // For any other stored status the engine is not called and info.status is left
            // unchanged.
            int status = manager.getStatus(downloadId);
            // 192: 正在下载, 190: 等待中
            if (status == 192 || status == 190) {
                manager.engine.pause(info.getDownloadId());

                info.status = 1;
            }

            Intent intent = new Intent("android.inetnt.action.dianxin.DOWNLOAD_PAUSE");
            // 当前下载的ID
            intent.putExtra("extra_download_id", info.getDownloadId());
            // 当前下载的状态
            intent.putExtra("extra_download_status", 193);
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
            intent.setPackage(ApplicationHolder.getApplication().getPackageName());
            ApplicationHolder.getApplication().sendBroadcast(intent);
            DebugLog.debug("dx-download pause download, " + " downloadId: " + info.getDownloadId() + ", download url: " + info.url);
        }
    }
}
