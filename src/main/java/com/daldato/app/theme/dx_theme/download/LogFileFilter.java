package com.daldato.app.theme.dx_theme.download;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts at most 20 ".log" files that are dated after the start time (plus one second) or are older than a day.
 */
final class LogFileFilter implements FilenameFilter {
	final long maxAgeMillis = 24 * 3600L * 1000L; // 24 hours
	final long startTime;
	int remainingFiles;

	LogFileFilter() {
		startTime = System.currentTimeMillis();
		remainingFiles = 20;
	}

	@Override
	public boolean accept(File dir, String filename) {
		// After 20 accepted names every further name is refused, so listing order decides which 20
		// are returned.
		if (remainingFiles <= 0) {
			return false;
		}
		if (!filename.endsWith(".log")) {
			return false;
		}

		File f = new File(dir, filename);
		long lastModified = f.lastModified();
		// Accepted if modified more than one second after this filter was built, or older than 24
		// hours. The isFile check applies only to the first case.
		if ((f.isFile() && lastModified > startTime + 1000L) || (startTime - lastModified) > maxAgeMillis) {
			remainingFiles--;
			return true;
		}
		return false;
	}
}
