/*
 * Wraps another Runnable and always times it, but logs the time only when AppConfig.debug is set;
 * if the task throws, neither stop nor the log runs.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * Runs the task and, in debug builds, logs its name and how long it took.
 */
class DebugRunnable implements Runnable {
    final Runnable task;

    DebugRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        TimingTracker timer = new TimingTracker(1);
        timer.start(0);
        task.run();
        timer.stop(0);
        if (AppConfig.debug) {
            DebugLog.debug("task " + task + " takes " + timer.getAverage(0) + " ms");
        }
    }
}
