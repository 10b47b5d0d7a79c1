/*
 * Wraps an existing uncaught-exception handler: it writes a framed crash report through DebugLog
 * (device info, the exception class and its stack), runs DebugLog's flush task when one is set,
 * then passes the same thread and throwable on.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * Logs an uncaught exception, then hands it on to the previous handler.
 */
final class CrashLogHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Must be non-null, as uncaughtException calls it without a check.
	 */
	final Thread.UncaughtExceptionHandler defaultHandler;

	CrashLogHandler(final Thread.UncaughtExceptionHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable ex) {
		DebugLog.error("############# [BEGIN] ####################################");
		DebugLog.error(DebugLog.defaultTag);
		DebugLog.error("----------------------------------------------------------" + DeviceCapability.getDeviceInfo());
		DebugLog.error("----------------------------------------------------------");
		DebugLog.error("!!!!!! Uncaught Exception from main thread: " + ex.getClass().getName(), ex);
		DebugLog.error("############# [END] ######################################");

		if (DebugLog.flushTask != null) {
			DebugLog.flushTask.run();
		}

		// Delegate to the default
		defaultHandler.uncaughtException(thread, ex);
	}

}
