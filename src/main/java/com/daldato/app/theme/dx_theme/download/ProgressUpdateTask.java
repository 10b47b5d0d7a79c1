/*
 * Shows a download percentage on the owner's use button, e.g. the continue-download label plus "
 * 45%", sets the bar's progress and makes it visible; without a button it does nothing.
 */
package com.daldato.app.theme.dx_theme.download;

class ProgressUpdateTask implements Runnable {
    final ThemeDownloadTask view;
    final int progress;

    ProgressUpdateTask(ThemeDownloadTask view, int progress) {
        this.view = view;
        this.progress = progress;
    }

    @Override
    public void run() {
        String status = view.owner.getResources().getString(R.string.theme_continue_download_info) + " " + progress + "%";
        if (view.owner.useButton != null) {
            view.owner.useButton.setText(status);
            view.owner.useButton.setProgress(progress);
            view.owner.useButton.setProgressVisible(true);
        }
    }
}
