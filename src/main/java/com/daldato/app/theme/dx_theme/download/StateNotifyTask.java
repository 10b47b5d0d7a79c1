/*
 * Reads BatteryMonitor's static fields when the task runs, not when it is built.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * Carries the battery state that BatteryMonitor holds to one listener: the plug state as id, the
 * charge in percent as progress and as speed.
 */
class StateNotifyTask implements Runnable {
    final BatteryStateReceiver receiver;
    final ProgressListener listener;

    StateNotifyTask(BatteryStateReceiver receiver, ProgressListener listener) {
        this.receiver = receiver;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The int cast drops any fraction for the progress argument, while the speed argument gets
        // the value uncast.
        listener.onProgress(BatteryMonitor.plugged, (int) BatteryMonitor.batteryPercent, BatteryMonitor.batteryPercent);
    }
}
