/*
 * Appends text messages stamped with milliseconds of uptime since the class loaded to a static
 * queue. Each append locks the queue.
 */
package com.daldato.app.theme.dx_theme.download;

import android.os.SystemClock;

import java.util.LinkedList;

/**
 * Startup debug log
 *
 */
public class StartupLog {

	static final long startTime = SystemClock.uptimeMillis();

	static LinkedList<TimedValue> logQueue = new LinkedList<TimedValue>();

    static {
		// Static initializers run in textual order, so startTime and logQueue already exist here
		// and this first entry's time is near zero.
		log("startup log start");
	}

	public static void log(String s) {
		long now = SystemClock.uptimeMillis() - startTime;
		TimedValue tt = new TimedValue();
		tt.text = s;
		tt.time = now;
		synchronized (logQueue) {
			logQueue.addLast(tt);
		}

	}
}
