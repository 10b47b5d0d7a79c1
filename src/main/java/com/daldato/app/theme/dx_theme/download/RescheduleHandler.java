/*
 * Instead of dropping or throwing, hands each rejected task, together with its executor, to a
 * ReschedulingTask run on TaskExecutor's low-priority path.
 */
package com.daldato.app.theme.dx_theme.download;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Puts a rejected task back into the executor's queue from another thread.
 */
class RescheduleHandler implements RejectedExecutionHandler {

    final TimingTracker timer = new TimingTracker(1);

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        TaskExecutor.executeLowPriority(new ReschedulingTask(this, executor, r));
    }
}
