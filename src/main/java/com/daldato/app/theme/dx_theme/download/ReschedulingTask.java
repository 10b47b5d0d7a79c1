/*
 * Puts the wrapped task straight into the executor's work queue with a blocking put rather than
 * through execute. When DebugConfig.enabled is set, slot 0 of the owner's timer times the put and
 * the average is logged. If the wait is interrupted, the task is not queued and the interrupt flag
 * is restored.
 */
package com.daldato.app.theme.dx_theme.download;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * A task that puts another task back into the executor's queue
 */
class ReschedulingTask implements Runnable {
	final RescheduleHandler owner;
	final ThreadPoolExecutor executor;
	final Runnable task;

	ReschedulingTask(final RescheduleHandler owner, final ThreadPoolExecutor executor, final Runnable task) {
		this.owner = owner;
		this.executor = executor;
		this.task = task;
	}

	@Override
	public void run() {
		if (DebugConfig.enabled) {
			owner.timer.start(0);
		}
		try {
			executor.getQueue().put(task);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		if (DebugConfig.enabled) {
			owner.timer.stop(0);
			DebugLog.info("re-schedule: " + task + " takes " + owner.timer.getAverage(0));
		}
	}
}
