/*
 * Creates a log file for this process and writes a header to it. It then hands the writer and a
 * fresh memory buffer to DebugLog and schedules DebugLog.flushTask to run after 15 seconds.
 */
package com.daldato.app.theme.dx_theme.download;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.LinkedList;

/**
 * Opens a new log file and starts the periodic flush of the log buffer into it.
 */
final class LogFileWriter implements Runnable {
    @Override
    public void run() {
        try {
            // The file name is the process suffix, a dash, the current time in milliseconds and
            // ".log", for example main-<millis>.log; the FileWriter opens it in append mode.
            File file = new File(StorageUtil.getLogFile(), FileNameUtil.getNameSuffix() + "-"
                    + System.currentTimeMillis() + ".log");
            PrintWriter writer = new PrintWriter(new FileWriter(file, true));
            writer.println("--- LOG start @ " + HashUtil.getCurrentTime());
            writer.println("--- processName: " + FileNameUtil.getProcessName());
            writer.flush();
            DebugLog.memoryBuffer = new LinkedList();
            DebugLog.fileWriter = writer;
            TaskExecutor.postDelayed(DebugLog.flushTask, 15000);
        } catch (Exception e) {
            // On failure, DebugLog's buffer and writer fields are left unchanged and no flush is
            // scheduled.
            DebugLog.error("could not open the log file", e);
        }
    }
}
