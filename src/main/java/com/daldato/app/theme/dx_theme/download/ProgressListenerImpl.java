/*
 * Turns each progress callback into a whole percentage and reads the item's hidden flag and stored
 * record through DownloadDao. It then posts a DownloadProgressTask with these values to the main
 * thread, and only that task runs there.
 */
package com.daldato.app.theme.dx_theme.download;

import android.util.Log;

/**
 * 下载进度更新监听器
 * <p>
 * 实现 {@link ResultListener}, 监听下载进度变化
 * 
 */
public class ProgressListenerImpl implements ResultListener {

    final ThemeMain app;

    public ProgressListenerImpl(ThemeMain app) {
        this.app = app;
    }

    @Override
    public void onResult(AppInfo appInfo) {
        // 计算下载百分比
        int progress = 0;
        try {
            // Multiplying by 100 in long before dividing keeps precision: 3000000 of 12000000
            // bytes gives 300000000 / 12000000 = 25.
            long totalBytes = appInfo.totalBytes;
            long currentBytes = appInfo.currentBytes;
            // totalBytes of 0 yields 0, which avoids dividing by zero.
            progress = (int) (totalBytes == 0 ? 0 : currentBytes * 100L / totalBytes);
        } catch (Exception e) { // catch runtime exception
            progress = 0;
        }
        if (AppConfig.debug) {
            Log.i("WDF", "DownloadProgressChangeListener progress=" + progress + ",app.hidden="
                    + DownloadDao.getInstance(app.getApplicationContext()).isHidden(appInfo.downloadId));
        }
        boolean hidden = DownloadDao.getInstance(app.getApplicationContext()).isHidden(appInfo.downloadId);
        final UpdateDownloadItem itemInfo = DownloadDao.getInstance(app.getApplicationContext()).getDownloadInfo(
                appInfo.downloadId);
        TaskExecutor.postToMain(new DownloadProgressTask(this, progress, itemInfo, hidden));
    }
}
