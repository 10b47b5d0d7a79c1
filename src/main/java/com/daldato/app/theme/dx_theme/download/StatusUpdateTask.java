/*
 * Posted with the changed AppInfo; when run, it has the activity recompute its Use button through
 * refreshStatus.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * Runs on the UI thread when a download changes status: the Use button shows the new state.
 */
class StatusUpdateTask implements Runnable {
    final ThemeMain activity;
    final AppInfo info;

    StatusUpdateTask(ThemeMain activity, AppInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        activity.refreshStatus();
    }
}
