/*
 * Filters log messages by level and sends them to logcat and, when a memory queue exists, into
 * that queue for a file log. info, debug and error pass only when logLevel is from -1 up to their
 * own level. write then tags each line with a running sequence number and, when AppConfig.DEBUG is
 * set, the calling class and method. configure checks external storage, then runs file writing and
 * periodic cleanup, or closing, through TaskExecutor. clearOldLogs deletes the matching log files
 * and turns itself off when none are found. installExceptionHandler wraps the current thread's
 * exception handler.
 */
package com.daldato.app.theme.dx_theme.download;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/**
 * DebugLog wrapper for log management
 */
public class DebugLog {
    /** The log level: -1 verbose, 0 info, 1 debug, 2 error */
    public static int logLevel = AppConfig.DEBUG ? -1 : 2;

    /** The sequence for logs */
    private static int sequence = 0;

    /** The file writer for log file */
    static PrintWriter fileWriter = null;

    /** The in-memory log queue for log file */
    static LinkedList memoryBuffer = null;

    static Runnable flushTask = new LogFlusher();

    /**
     * Holds one StringBuffer per thread, so write reuses it instead of allocating. The sequence
     * number still needs the class lock.
     */
    static ThreadLocal bufferHolder = new ThreadLocal();

    /**
     * Starts true. clearOldLogs sets it false when the log folder has no matching files, and after
     * that clearOldLogs does nothing.
     */
    static boolean fileLogEnabled = true;

    static String defaultTag = "unknown";

    /**
     * Level 0 goes to Log.i, 1 to Log.d and 2 to Log.e. Any other level is left out of logcat but
     * still goes into the memory queue.
     */
    private static void write(int level, String message) {
        // Building a Throwable walks the stack, so the caller is looked up only when
        // AppConfig.DEBUG is set. Otherwise the tag and the method are both N/A.
        Throwable throwable = (AppConfig.DEBUG) ? new Throwable() : null;
        StackTraceElement trace[] = (throwable != null) ? throwable.getStackTrace() : null;

        // Index 2 skips write and the public info, debug or error method, which leaves the frame
        // of their caller.
        String clzName = (throwable != null) ? trace[2].getClassName() : "N/A";
        String methodName = (throwable != null) ? trace[2].getMethodName() : "N/A";

        if (AppConfig.DEBUG) {
            // Keeps only the simple class name, so a.b.Foo becomes Foo.
            int p = clzName.lastIndexOf('.');
            if (p >= 0) {
                clzName = clzName.substring(p + 1);
            }
        }

        // one buffer per thread
        StringBuffer sb = (StringBuffer) bufferHolder.get();
        if (sb == null) {
            sb = new StringBuffer();
            bufferHolder.set(sb);
        }

        // write to logcat and, if present, to the in-memory queue
        String content;
        // The class lock makes reading and incrementing the sequence one step across threads, so
        // each line gets its own number, e.g. [7][run] message.
        synchronized (DebugLog.class) {
            sb.setLength(0);
            sb.append("[").append(sequence).append("]")
                    .append("[").append(methodName).append("] ")
                    .append(message);
            content = sb.toString();
            sequence++;
        }

        switch (level) {
            case 0:
                Log.i(clzName, content);
                break;

            case 1:
                Log.d(clzName, content);
                break;

            case 2:
                Log.e(clzName, content);
                break;

            default:
                break;
        }

        if (memoryBuffer != null) {
            try {
                String bufferedContent;
                // Reuses the thread's buffer to put the class name in front. The queue is locked
                // separately because other threads append to it too.
                synchronized (sb) {
                    sb.setLength(0);
                    sb.append("[").append(clzName).append("]")
                            .append(content);
                    bufferedContent = sb.toString();
                }
                synchronized (memoryBuffer) {
                    memoryBuffer.addLast(bufferedContent);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Passes only when logLevel is -1 or 0.
     */
    public static void info(String message) {
        switch (logLevel) {
            case -1:
            case 0:
                write(0, message);
                break;
        }
    }

    /**
     * Passes when logLevel is -1, 0 or 1.
     */
    public static void debug(String message) {
        switch (logLevel) {
            case -1:
            case 0:
            case 1:
                write(1, message);
                break;
        }
    }

    /**
     * Passes when logLevel is from -1 to 2, which covers both default settings.
     */
    public static void error(String message) {
        switch (logLevel) {
            case -1:
            case 0:
            case 1:
            case 2:
                write(2, message);
                break;
        }
    }

    /**
     * Appends the trace after a newline. stackTraceOf can return an empty string, which leaves
     * only the message and a trailing newline.
     */
    public static void info(String message, Throwable ex) {
        switch (logLevel) {
            case -1:
            case 0:
                write(0, message + "\n" + stackTraceOf(ex));
                break;
        }
    }

    public static void debug(String message, Throwable ex) {
        switch (logLevel) {
            case -1:
            case 0:
            case 1:
                write(1, message + "\n" + stackTraceOf(ex));
                break;
        }
    }

    public static void error(String message, Throwable throwable) {
        switch (logLevel) {
            case -1:
            case 0:
            case 1:
            case 2:
                write(2, message + "\n" + stackTraceOf(throwable));
                break;
        }
    }

    /**
     * Returns an empty string for null, and for any cause chain that holds an
     * UnknownHostException, checked by following getCause until it returns null. Any other
     * throwable gets its full printed trace.
     */
    public static String stackTraceOf(Throwable ex) {
        StringWriter sw = null;

        // remove the stack trace when hostname is not available
        if (ex != null) {
            Throwable throwable = ex;
            while (throwable != null) {
                if (throwable instanceof UnknownHostException) {
                    return "";
                }
                throwable = throwable.getCause();
            }

            sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
        }

        return (sw != null) ? sw.toString() : "";
    }

    /**
     * Asynchronous form: the file work is queued on TaskExecutor.
     */
    public static void configure(boolean enableLog) {
        configure(enableLog, false);
    }

    /**
     * Turns file based logging on or off; runs the task on the calling thread when sync is set.
     */
    public static void configure(boolean enableLog, boolean sync) {
        // Without mounted external storage, a request to enable is turned into a disable, so the
        // close path runs instead.
        String externalStatus = Environment.getExternalStorageState();

        if (enableLog) {
            if (!Environment.MEDIA_MOUNTED.equals(externalStatus)) {
                enableLog = false;
                Log.e("LOG", "ERROR: sdcard not available, " +
                        "could not create log file -- disable it");
            }
        }

        // create logger files as permitted
        if (enableLog) {
            Log.e("LOG", " ");
            Log.e("LOG", "#######################################################################################");
            Log.e("LOG", "#  WARNING! WARNING! enabling file based log - this would degrade app performance!!!  #");
            Log.e("LOG", "#######################################################################################");
            Log.e("LOG", " ");

            Runnable writeTask = new LogFileWriter();

            // Every enabling call schedules another periodic LogCleaner: the first run comes
            // after 300 s, then one every 600 s.
            TaskExecutor.scheduleAtFixedRate(new LogCleaner(), 5 * 60, 10 * 60, TimeUnit.SECONDS);

            // With sync, the writer runs on this thread and has finished by the time configure
            // returns. Otherwise it is queued.
            if (sync) {
                writeTask.run();
            } else {
                TaskExecutor.execute(writeTask);
            }
        } else {
            // close current log file
            Runnable closeTask = new LogCloser();

            if (sync) {
                closeTask.run();
            } else {
                TaskExecutor.execute(closeTask);
            }
        }
    }

    /**
     * Times the pass with a one-slot TimingTracker and logs the average. After a single stop, that
     * average equals this pass's duration in milliseconds.
     */
    static void clearOldLogs() {
        if (fileLogEnabled) {
            TimingTracker timer = new TimingTracker(1);
            timer.start(0);

            File logDir = StorageUtil.getLogFile();
            String[] files = logDir.list(new LogFileFilter());
            // File.list returns null when the folder is missing or can't be read. Both that case
            // and an empty result turn off later cleanups.
            if (files == null || files.length == 0) {
                fileLogEnabled = false;
                return;
            }

            // delete the matching log files
            for (String filename : files) {
                File file = new File(logDir, filename);
                // Only regular files are deleted. A failed delete is ignored and the loop goes on.
                if (file.isFile()) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        // ignore this exception
                    }
                }
            }

            timer.stop(0);
            info("clear: " + timer.getAverage(0));
        }
    }

    /**
     * Install the uncaught exception handler
     */
    public static void installExceptionHandler() {
        // ensureUiThread is called first. The handler is then set on the current thread only, not
        // as the default for all threads.
        ThreadUtil.ensureUiThread();

        Thread trackingThread = Thread.currentThread();
        Thread.UncaughtExceptionHandler originalHandler = trackingThread.getUncaughtExceptionHandler();

        // Install our specified exception handler
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler =
                new CrashLogHandler(originalHandler);

        // The previous handler has been handed to CrashLogHandler before it is replaced here.
        trackingThread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
    }
}
