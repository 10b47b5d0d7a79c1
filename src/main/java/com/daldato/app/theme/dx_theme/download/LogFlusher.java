/*
 * Writes the lines queued in DebugLog.memoryBuffer to DebugLog.fileWriter, oldest first, then
 * flushes. On success it posts DebugLog.flushTask again with a delay of 15000. On a write error or
 * exception it calls DebugLog.configure(false, false).
 */
package com.daldato.app.theme.dx_theme.download;

import android.util.Log;

import java.io.PrintWriter;
import java.util.LinkedList;

final class LogFlusher implements Runnable {
    @Override
    public void run() {
        final PrintWriter writer = DebugLog.fileWriter;
        // With no writer it returns without posting the task again.
        if (writer == null) {
            return;
        }

        boolean flushed = false;
        try {
            final LinkedList messages = DebugLog.memoryBuffer;

            if (messages != null) {
                synchronized(messages) {
                    while (!messages.isEmpty()) {
                        final String message = (String) messages.getFirst();
                        messages.removeFirst();
                        writer.println(message);
                    }
                }
            }

            writer.flush();
            // PrintWriter.checkError also reports errors from earlier writes, not only this flush.
            flushed = !writer.checkError();
        } catch (Exception e) {}

        if (flushed) {
            TaskExecutor.postDelayed(DebugLog.flushTask, 15000);
        } else {
            Log.e("LOG", "Unable to flush file log to disk, now disable it");
            DebugLog.configure(false, false);
        }
    }
}
