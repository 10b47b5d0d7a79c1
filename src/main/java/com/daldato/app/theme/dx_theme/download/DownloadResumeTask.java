/*
 * Resumes one download. It first refuses with a toast when external storage is unavailable or
 * lacks space, then resolves the URL and id under the manager's lock as pausing does. A download
 * already downloading or waiting is left alone. One with no id or an incomplete status is
 * re-enqueued from a copy of info, resumed in the engine and broadcast. A completed one goes to
 * scheduleDownload instead.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

class DownloadResumeTask implements Runnable {

    final DownloadManager manager;
    final AppInfo info;

    DownloadResumeTask(DownloadManager manager, AppInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        // 如果SDCARD不可用，或者剩余空间不足，禁止所有下载
        if (!StorageUtils.isExternalStorageAvailable(true)
                || !StorageUtils.hasEnoughSpace(info.getCurrentBytes(), info.getLastUpdate())) {
            // The same no-sdcard prompt is shown for both the missing-storage and the low-space
            // case, and nothing else runs.
            Toast.makeText(ApplicationHolder.getApplication(), R.string.update_prompt_no_sdcard, Toast.LENGTH_SHORT).show();
            return;
        }

        synchronized (manager.lock) {
            long downloadId = info.getDownloadId();

            if (downloadId < 0 && TextUtils.isEmpty(info.url)) {
                return;
            }

            if (TextUtils.isEmpty(info.url)) {
                // get download url by downloadId in database.
                info.url = manager.getUri(downloadId);
            }

            if (downloadId == -1) {
                downloadId = manager.findIdByUri(info.url, info.downloadSource);

                info.setDownloadId(downloadId);
            }

            int status = manager.getStatus(downloadId);
            // 192: 正在下载, 190: 等待中
            if (status == 192 || status == 190) {
                return;
            }

            // If downloadId is still -1 after the lookup, the download counts as resumable without
            // the completed-status check.
            if (downloadId == -1 || !DownloadsContract.isStatusCompleted(manager.getStatus(downloadId))) {
                AppInfo newInfo = new AppInfo();

                info.status = 0;

                // Zero bytes means nothing was fetched yet, so the start time is set now; a
                // partial download keeps its earlier start time.
                if(info.getCurrentBytes() == 0){
                    info.setStartTime(System.currentTimeMillis());
                }

                // enqueueDownload receives a fresh copy made after status and start time are set,
                // so the copy carries both while info stays a separate object.
                newInfo.copyFrom(info);
                manager.enqueueDownload(newInfo, newInfo);
                manager.engine.resume(info.getDownloadId());

                Intent intent = new Intent("android.inetnt.action.dianxin.DOWNLOAD_RESUME");
                // 当前下载的ID
                intent.putExtra("extra_download_id", info.getDownloadId());
                // 当前下载的状态
                intent.putExtra("extra_download_status", 190);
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
                DebugLog.debug("dx-download resume download, " + " downloadId: " + info.getDownloadId() + ", download url: " + info.url);
            } else {
                // 已经被下载过
                manager.scheduleDownload(info);
            }
        }
    }

}
