/*
 * Resets the owning task's use button to the apply selector background and the use label, logging
 * the button first in debug builds and skipping a null button.
 */
package com.daldato.app.theme.dx_theme.download;

import android.util.Log;

class ButtonUpdateCallback implements Runnable {
    final ThemeButtonUpdateTask task;

    ButtonUpdateCallback(ThemeButtonUpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (AppConfig.debug) {
            Log.i("sss", "updateButton     mUseButton=" + task.owner.useButton);
        }
        if (task.owner.useButton != null) {
            task.owner.useButton.setBackgroundResource(R.drawable.button_apply_selector);
            task.owner.useButton.setText(R.string.lockscreen_use_btn);
        }
    }
}
