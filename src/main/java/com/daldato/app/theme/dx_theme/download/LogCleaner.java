/*
 * Lets DebugLog.clearOldLogs be posted to an executor like any other task.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * Clears old log files.
 */
final class LogCleaner implements Runnable {
	/**
	 * Wraps the old-log cleanup as a Runnable so it can be run as a task.
	 */
	@Override
	public void run() {
		DebugLog.clearOldLogs();
	}
}
