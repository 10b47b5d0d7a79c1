/*
 * Puts the localized downloading text plus the percentage on the owner's use button and sets its
 * progress bar to the same value, then makes the bar visible. For example, percent 42 gives that
 * text followed by " 42%". Nothing is changed when useButton is null.
 */
package com.daldato.app.theme.dx_theme.download;

import com.daldato.app.theme.dx_theme.R;

/**
 * 提供顶部TXT百分比
 */
class ProgressTextUpdateTask implements Runnable {
    final ThemeDownloadTask owner;
    final int percent;

    ProgressTextUpdateTask(ThemeDownloadTask task, int percent) {
        owner = task;
        this.percent = percent;
    }

    @Override
    public void run() {
        String str = owner.owner.getResources().getString(R.string.theme_downloading_info) + " " + percent + "%";
        if (owner.owner.useButton != null) {
            owner.owner.useButton.setText(str);
            owner.owner.useButton.setProgress(percent);
            owner.owner.useButton.setProgressVisible(true);
        }
    }
}
