/*
 * Owns an array of TimingSample slots whose size is fixed at construction, and passes each start
 * and stop the SystemClock uptime in milliseconds.
 */
package com.daldato.app.theme.dx_theme.download;

import android.os.SystemClock;

/**
 * Keeps a fixed number of timing slots.
 */
public class TimingTracker {
    private int size;
    private TimingSample[] timers;

    public TimingTracker(int minSlots) {
        size = minSlots;
        timers = new TimingSample[size];

        for (int i = 0; i < size; i++) {
            timers[i] = new TimingSample(this);
        }
    }

    public void start(int index) {
        // An index at or past the size is ignored, and stop and getAverage return 0 for it. A
        // negative index still throws.
        if (index < size) {
            timers[index].start(SystemClock.uptimeMillis());
        }
    }

    public long stop(int index) {
        return (index < size) ? timers[index].stop(SystemClock.uptimeMillis()) : 0;
    }

    public float getAverage(int index) {
        return (index < size) ? timers[index].getAverage() : 0;
    }

}
