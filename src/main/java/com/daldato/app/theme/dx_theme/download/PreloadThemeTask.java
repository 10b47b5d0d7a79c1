/*
 * Decides on each run whether to start a preload download of an APK for a target package. It stops
 * when that package is installed, when Wi-Fi or a mounted SD card is missing, when more than one
 * theme is installed, or when prefs mark the APK as downloaded. Otherwise it looks up an earlier
 * download of the configured URL under the "theme" source. Status 0 or 1 ends the run, and status
 * 1 first resumes a hidden task. Any other status, or no record, goes on to enqueue a new download
 * and schedule a report.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.util.Log;

import com.daldato.app.theme.dx_theme.R;

import java.io.File;

/**
 * 执行线程
 */
class PreloadThemeTask implements Runnable {
    final DownloadTrigger owner;
    
    PreloadThemeTask(DownloadTrigger downloadTrigger) {
        owner = downloadTrigger;
    }

    @Override
    public void run () {
        Context context = AppContext.getContext();
        // All the work below happens only when the package is absent; an installed package ends
        // the run with no log.
        if (!PackageUtil.isPackageInstalled(context, "com.daldato.dxhome")) {
            // Both Wi-Fi and a mounted card are needed; if either is missing, the else branch
            // runs, and its log mentions only Wi-Fi.
            if (ConnectivityUtil.isWifiConnected() && AppUtils.isSdCardMounted(true)) {
                // For example, two installed themes give size() 2 > 1 and the run stops, while
                // zero or one theme lets it go on.
                if (PrefsConfig.getInstalledThemes(context.getPackageManager()).size() > 1) {
                    Log.w(DownloadTrigger.TAG, "Too much theme, abound pre download dxhome!");
                    return;
                }
                boolean isDownloaded = PrefsConfig.isApkDownloaded(context);
                boolean needDownload = !isDownloaded;
                
                if (AppConfig.DEBUG) {
                    Log.i("sss", "preload manager     needDownload="+needDownload);
                }
                
                if(needDownload) {
                    DownloadController controller = DownloadController.getInstance(context);
                    String downloadUrl = PrefsConfig.getDownloadUrl(context);
                    long downloadId = DownloadManager.getInstance().findIdByUri(downloadUrl, "theme");
                    if (AppConfig.DEBUG) {
                        Log.i("sss", "preload manager     downloadId="+downloadId);
                    }
                    // Only an id above zero is looked up in DownloadDao; zero or a negative id
                    // goes straight to enqueueing.
                    if (downloadId > 0) {
                        DownloadDao downloadDao = DownloadDao.getInstance(context);
                        UpdateDownloadItem task = downloadDao.getDownloadInfo(downloadId);
                        int status = task.status;
                        if (AppConfig.DEBUG) {
                            Log.i("sss", "preload manager     status="+status);
                        }
                        // For status 2, the file is deleted if it exists, and control then falls
                        // through to enqueue a fresh download of the same URL.
                        if (2 == status) {
                            File file = new File(task.filePath);
                            if(file.exists()) {
                                // 数据库里有记录，并且文件成功下载，但是未安装，删除dx home apk
                                file.delete();
                            }
                        } else if (1 == status) {
                            // Status 1 never re-enqueues: a hidden task is resumed through the
                            // controller, a visible one is left as it is, and the run ends either
                            // way.
                            boolean isHidden = DownloadManager.getInstance().isHidden(downloadId);
                            if(isHidden) {
                                // 隐藏下载，改为普通下载
                                controller.resumeTask(task);
                            }
                            return;
                        } else if (status == 0) {
                            // Status 0 also ends the run with no change; any other status goes on
                            // like status 2 but deletes no file.
                            return;
                        }
                    }
                    
                    String title = context.getResources().getString(R.string.dxhome_title);


                    if (AppConfig.DEBUG) {
                        Log.i("sss", "preload manager     startdownload!!!!");
                    }
                    // The download is queued under the source "theme", the same source findIdByUri
                    // searched above, so a later run finds this record.
                    controller.enqueue(downloadUrl, title, "theme", false);

                    // The preload is reported only after a new download has been enqueued.
                    TaskExecutor.executeLowPriority(new PreloadReportTask(this));
                }
            } else {
                Log.w(DownloadTrigger.TAG, "network is not wifi!");
            }
        }
    }
}
