/*
 * Holds battery and power state in static fields and subscribes one shared receiver, through
 * EventSource, to the system broadcasts for battery changes, low and okay battery, and power
 * connect and disconnect. No code here writes the level, charging, plug or initialized fields, so
 * they keep their initial values.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;

import java.util.WeakHashMap;

/**
 * Battery monitor
 */
public class BatteryMonitor {

    static boolean initialized = false;

    static WeakHashMap listeners = new WeakHashMap();

    static boolean charging = false;

    static boolean lowBattery = false;

    static int level = 0;

    static float batteryPercent = 100f;

    static int plugged = 0;

    static int status = 0;

    static int health = 0;

    static BroadcastListener receiver = new BatteryStateReceiver();

    /**
     * Synchronized on the class, so concurrent callers register one after another. The context
     * parameter is not read.
     */
    static synchronized void registerReceivers(Context context) {
        EventSource.register(receiver, "android.intent.action.BATTERY_CHANGED");
        EventSource.register(receiver, "android.intent.action.BATTERY_LOW");
        EventSource.register(receiver, "android.intent.action.BATTERY_OKAY");
        EventSource.register(receiver, "android.intent.action.ACTION_POWER_CONNECTED");
        EventSource.register(receiver, "android.intent.action.ACTION_POWER_DISCONNECTED");
    }

}
