/*
 * Makes the progress indicator on the owner's useButton visible; useButton must be non-null when
 * this runs.
 */
package com.daldato.app.theme.dx_theme.download;

class ShowIndicatorRunnable implements Runnable {
    final ThemeDownloadTask owner;

    ShowIndicatorRunnable(ThemeDownloadTask task) {
        owner = task;
    }

    @Override
    public void run() {
        owner.owner.useButton.setProgressVisible(true);
    }
}
