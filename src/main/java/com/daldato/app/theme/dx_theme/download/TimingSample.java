/*
 * Adds up the durations of one timer. start records a timestamp; stop adds the time since then to
 * the total, min, max and count; getAverage divides the total by the count.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * One timing slot of a {@link TimingTracker}.
 */
public class TimingSample {

    final TimingTracker parent;

    private long totalTime;

    private long minTime;

    private long maxTime;

    private long firstStart;

    private long lastStart;

    private long count;

    protected TimingSample(TimingTracker parent) {
        this.parent = parent;
    }

    void start(long timestamp) {
        lastStart = timestamp;
        // firstStart keeps the first start time, and a timestamp of 0 counts as not set.
        firstStart = (firstStart == 0) ? timestamp : firstStart;
    }

    long stop(long timestamp) {
        long takes = timestamp - lastStart;

        this.totalTime += takes;
        // Zero means no sample yet, so after a zero-length run the next sample resets the value:
        // stops taking 0 then 5 give a min of 5.
        this.minTime = (minTime == 0 || takes < minTime) ? takes : minTime;
        this.maxTime = (maxTime == 0 || takes > maxTime) ? takes : maxTime;

        this.count++;

        return takes;
    }

    float getAverage() {
        // With no samples this returns 0 instead of dividing by zero. For example, 30 ms over 3
        // stops gives 10.
        return (count > 0) ? ((float) totalTime) / ((float) count) : 0;
    }

}
