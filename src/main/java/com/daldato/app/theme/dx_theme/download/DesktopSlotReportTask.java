/*
 * Holds an action string and its listener; each run makes one StatManager.reportDesktopSlot call
 * with that action and can be repeated.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * When run, only reports the given action (download_auto or download_active) to StatManager.
 */
class DesktopSlotReportTask implements Runnable {
    final StatusListenerImpl owner;
    final String action;

    DesktopSlotReportTask(StatusListenerImpl listener, String action) {
        this.owner = listener;
        this.action = action;
    }

    @Override
    public void run() {
        StatManager.reportDesktopSlot(this.action);
    }
}
