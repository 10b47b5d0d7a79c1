/*
 * Copies power and battery broadcasts into BatteryMonitor's static fields. It then queues a
 * StateNotifyTask for each registered listener, so listeners read the new state on another thread
 * rather than inside this call.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Intent;

import java.util.Set;

final class BatteryStateReceiver implements BroadcastListener {
    @Override
    public void onIntent(Intent intent) {
        String action = intent.getAction();
        if (BatteryMonitor.initialized) {
            DebugLog.info(intent.toString());
        }
        if ("android.intent.action.ACTION_POWER_CONNECTED".equals(action))
            BatteryMonitor.charging = true;
        else if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(action))
            BatteryMonitor.charging = false;
        else if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
            int level = intent.getIntExtra("level", 0);
            BatteryMonitor.level = level;
            int scale = intent.getIntExtra("scale", 100);
            // Percent is level over scale, and a zero scale is treated as 100; level 45 with scale
            // 50 gives 90.0.
            BatteryMonitor.batteryPercent = 100f * level / (scale == 0 ? 100 : scale);
            BatteryMonitor.plugged = intent.getIntExtra("plugged", 0);
            BatteryMonitor.status = intent.getIntExtra("status", 1);
            BatteryMonitor.health = intent.getIntExtra("health", 0);
        } else if ("android.intent.action.BATTERY_LOW".equals(action))
            BatteryMonitor.lowBattery = true;
        else if ("android.intent.action.BATTERY_OKAY".equals(action))
            BatteryMonitor.lowBattery = false;
        // Listeners are the map's keys, and the lock is held while their tasks are queued. Every
        // action reaches this loop, including unrecognized ones, so any intent still notifies the
        // listeners.
        synchronized (BatteryMonitor.listeners) {
            for (ProgressListener listener : (Set<ProgressListener>) BatteryMonitor.listeners.keySet()) {
                if (listener != null)
                    TaskExecutor.execute(new StateNotifyTask(this, listener));
            }
        }
    }
}
