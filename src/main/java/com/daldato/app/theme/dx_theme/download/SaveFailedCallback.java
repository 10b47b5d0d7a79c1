/*
 * Re-enables the owning CancelTaskRunnable's button so the user can tap cancel again.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * Enables the cancel button again when the cancel could not be saved.
 */
class SaveFailedCallback implements Runnable {
    final CancelTaskRunnable owner;

    SaveFailedCallback(CancelTaskRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.button.setEnabled(true);
    }
}
