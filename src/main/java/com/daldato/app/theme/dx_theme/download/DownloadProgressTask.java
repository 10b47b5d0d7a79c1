/*
 * Renders one download progress step on the host app's use button. It acts only when the button
 * exists and the item's status is 0. The quiet flag hides the percentage text and bar, but
 * reaching 100 still switches the button back to its apply look.
 */
package com.daldato.app.theme.dx_theme.download;

class DownloadProgressTask implements Runnable {
    private final ProgressListenerImpl host;

    private final int percent;
    private final UpdateDownloadItem item;
    private final boolean quiet;

    DownloadProgressTask(ProgressListenerImpl host, int percent, UpdateDownloadItem item, boolean quiet) {
        this.host = host;
        this.percent = percent;
        this.item = item;
        this.quiet = quiet;
    }

    @Override
    public void run() {
        String downloading = host.app.getResources().getString(R.string.theme_downloading_info) + " " + percent + "%";

        if (host.app.useButton != null && item != null && item.status == 0) {
            if (!quiet) {
                host.app.useButton.setText(downloading);
                host.app.useButton.setProgress(percent);
                host.app.useButton.setProgressVisible(true);
            }
            // Example: percent 100 with quiet true skips the progress text but still hides the bar
            // and sets the apply background and label.
            if (percent == 100) {
                host.app.useButton.setProgressVisible(false);
                host.app.useButton.setBackgroundResource(R.drawable.button_apply_selector);
                host.app.useButton.setText(host.app.getResources().getString(R.string.lockscreen_use_btn));
            }
        }
    }
}
