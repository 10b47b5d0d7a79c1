/*
 * Contract for tracking download tasks by priority: checking, inserting, removing and replacing
 * tasks, keeping their futures, checking a file against an MD5 and initial code, and recording
 * byte progress.
 */
package com.daldato.app.theme.dx_theme.download;

import java.util.concurrent.Future;

public interface TaskRegistry {

    public boolean isTaskRunning(int priority);

    public boolean hasTask(DownloadTask task);

    public void insertTask(int priority, DownloadTask task);

    public boolean removeTask(DownloadTask task);

    public void replaceTask(int oldPriority, DownloadTask task);

    public void trackFuture(Future<?> future);

    public boolean verifyFile(String filePath, String md5, int initialCode);

    public void updateProgress(String filePath, long totalBytes, long finishedBytes);
}
