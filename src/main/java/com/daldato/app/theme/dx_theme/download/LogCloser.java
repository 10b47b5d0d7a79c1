package com.daldato.app.theme.dx_theme.download;

import java.io.PrintWriter;

/**
 * Closes the log file writer and clears the log buffer.
 */
final class LogCloser implements Runnable {
	@Override
	public void run() {
		try {
			// Flush first so buffered lines reach the writer before it closes; any failure here
			// still lets the close go ahead.
			DebugLog.flushTask.run();
		} catch (Exception e) {
			// ignore
		}

		DebugLog.memoryBuffer = null;

		try {
			PrintWriter w = DebugLog.fileWriter; // save a backup
			// Clear the shared field before writing the trailer so other logging stops using the
			// writer being closed.
			DebugLog.fileWriter = null;
			if (w != null) {
				String packageName = PackageUtil.getPackageName();
				String processName = FileNameUtil.getProcessName();
				int processId = android.os.Process.myPid();
				int userId = android.os.Process.myUid();
				String now = HashUtil.getCurrentTime();
				w.println("--- LOG stop @ " + now);
				w.println("--- packageName: " + packageName);
				w.println("--- processName: " + processName);
				w.println("--- processID: " + processId);
				w.println("--- userID: " + userId);
				w.println();
				w.flush();
				w.close();
			}
		} catch (Exception e) {
			// ignore
		} finally {
			// clear the log buffer even if an exception happens
			DebugLog.fileWriter = null;
			DebugLog.memoryBuffer = null;
		}
	}
}
