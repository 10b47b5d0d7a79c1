/*
 * Acts on a theme download according to its status and sends follow-up work two ways: statistics
 * reporters go to TaskExecutor's low-priority queue, and UI updates are posted to the main thread.
 * Status values 0, 1 and 2 each have their own reporter and UI runnable. The success flag records
 * whether a state change took effect and gates a visibility broadcast at the end of the lookup
 * branch.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * Runs off the UI thread. It looks up a stored download for this uri and source and acts on its
 * status, or enqueues a new download when none exists.
 */
class ThemeDownloadTask implements Runnable {
    final ThemeMain owner;
    final Context context;
    final Uri uri;
    final String source;
    final String title;
    final String extra;

    ThemeDownloadTask(ThemeMain owner, Context context, Uri uri, String source,
                      String title, String extra) {
        this.owner = owner;
        this.context = context;
        this.uri = uri;
        this.source = source;
        this.title = title;
        this.extra = extra;
    }

    @Override
    public void run() {
        if (AppConfig.debug) {
            Log.i("sss", "run onPool!!");
        }
        DownloadController mgr = DownloadController.getInstance(context);
        DownloadDao dao = DownloadDao.getInstance(context);

        long downloadId = dao.findIdByUri(uri.toString(), source);
        if (AppConfig.debug) {
            Log.i("sss", "downloadId=" + downloadId);
        }
        boolean success = false;
        // Only a negative id means there is no stored download; an id of 0 falls through to the
        // lookup branch below.
        if (downloadId < 0) {
            owner.saveThemeStatus();
            // The new-download branch never reaches the visibility broadcast at the end.
            mgr.enqueueWithTarget(uri.toString(), title, source, true, extra);
            TaskExecutor.executeLowPriority(new StartDownloadAltReporter(this));
            TaskExecutor.postToMain(new ShowIndicatorRunnable(this));
        } else {
            UpdateDownloadItem downloadItem = dao.getDownloadInfo(downloadId);
            if (AppConfig.debug) {
                Log.i("sss", "downloadItem=" + downloadItem);
            }
            int percent = 0;
            // Percent stays 0 when totalBytes is 0 or the computation throws; 300 of 1200 bytes
            // gives 25.
            try {
                percent = (int) (downloadItem.totalBytes == 0 ? 0 : (downloadItem.currentBytes * 100 / downloadItem.totalBytes));
            } catch (Exception e) {

            }

            if (downloadItem != null) {
                switch (downloadItem.status) {
                    case 0: /* 暂停下载 */
                        if (AppConfig.debug) {
                            Log.i("sss", "DXDownloadManager.getInstance().isDownloadHidden(downloadId)===" + DownloadManager.getInstance().isHidden(downloadId));
                        }
                        // A hidden entry is made visible and reported as a start.
                        // Otherwise the download is paused and reported as a pause.
                        if (DownloadManager.getInstance().isHidden(downloadId)) {
                            if (AppConfig.debug) {
                                Log.i("sss", "111111111111111111111111111111111===");
                            }
                            // Success here follows setVisibility's return value, as in the resume
                            // case below.
                            long ret = dao.setVisibility(true, new long[]{downloadId});

                            owner.saveThemeStatus();
                            success = ret > 0;
                            TaskExecutor.executeLowPriority(new StartDownloadReporter(this));
                            TaskExecutor.postToMain(new ProgressAnimationTask(this, percent));

                        } else {
                            if (AppConfig.debug) {
                                Log.i("sss", "222222222222222222222222222222222===");
                            }
                            // A visible running download is paused, and success is set without
                            // checking the result of the pause call.
                            mgr.pauseTask(downloadItem);
                            success = true;
                            TaskExecutor.executeLowPriority(new PauseDownloadReporter(this));
                            TaskExecutor.postToMain(new ProgressUpdateTask(this, percent));
                        }
                        break;

                    case 1: /* 恢复下载 */
                        long ret = dao.setVisibility(true, new long[]{downloadId});

                        owner.saveThemeStatus();
                        mgr.resumeTask(downloadItem);
                        // Success requires setVisibility to return a positive count.
                        success = ret > 0;
                        TaskExecutor.executeLowPriority(new ResumeDownloadReporter(this));
                        TaskExecutor.postToMain(new ProgressTextUpdateTask(this, percent));
                        break;

                    // Status 2 installs the file at filePath, and if installApk returns false, the
                    // same uri is enqueued again. Success stays false in this case, so no
                    // broadcast follows an install.
                    case 2: /* 安装 */
                        owner.saveThemeStatus();
                        boolean installed = PackageUtil.installApk(context, downloadItem.filePath, extra);
                        TaskExecutor.executeLowPriority(new InstallReporter(this));
                        if (!installed) {
                            mgr.enqueueWithTarget(uri.toString(), title, source, true, extra);
                        }
                        break;
                    // Other status values do nothing, and because success stays false, the
                    // broadcast is skipped too.
                    default:
                        break;
                }
            } else {
                // When an id exists but no item is read back, a fresh download is enqueued, and
                // success means the returned id is above zero.
                success = mgr.enqueueWithTarget(uri.toString(), title, source, true, extra) > 0;
            }

            if (success) {
                // The broadcast carries the looked-up id, not any id returned by a new enqueue,
                // together with the constant 2.
                AppUtils.broadcastVisibilityChange(context, downloadId, source, 2);
            }
        }
    }
}
