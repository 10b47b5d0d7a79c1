/*
 * Applies a background, a text and optionally a progress value to the owning task's use button,
 * and does nothing when that button is null.
 */
package com.daldato.app.theme.dx_theme.download;

class ButtonStateCallback implements Runnable {
    final ThemeButtonUpdateTask task;
    final int backgroundRes;
    final String text;
    final int progress;

    ButtonStateCallback(ThemeButtonUpdateTask task, int backgroundRes, String text, int progress) {
        this.task = task;
        this.backgroundRes = backgroundRes;
        this.text = text;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (task.owner.useButton != null) {
            task.owner.useButton.setBackgroundResource(backgroundRes);
            task.owner.useButton.setText(text);

            // Only values from 0 to 99 show and set the progress bar; a negative value, or 100 and
            // above, leaves it untouched, so 100 updates only the background and text.
            if (progress >= 0 && progress < 100) {
                task.owner.useButton.setProgressVisible(true);
                task.owner.useButton.setProgress(progress);
            }
        }
    }
}
