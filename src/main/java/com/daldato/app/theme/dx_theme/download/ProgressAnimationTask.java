/*
 * Built by ThemeDownloadTask with a progress value, and run to show that value on its owner's
 * useButton.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * 提供进度条百分比
 *
 */
class ProgressAnimationTask implements Runnable {
    final ThemeDownloadTask owner;
    final int progress;

    ProgressAnimationTask(ThemeDownloadTask task, int progress) {
        owner = task;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Does nothing when the progress button is null; progress is reset before the new value is
        // set.
        if (owner.owner.useButton != null) {
            // The stored progress is applied exactly as given, with no clamping, after the
            // animation has started.
            owner.owner.useButton.startAnimation();
            int progressInt = progress;
            owner.owner.useButton.setProgress(progressInt);
            owner.owner.useButton.setProgressVisible(true);
        }
    }
}
