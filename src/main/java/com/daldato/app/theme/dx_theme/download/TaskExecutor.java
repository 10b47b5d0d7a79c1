/*
 * Central dispatch for background work: a high-priority pool, a low-priority pool, a single-thread
 * scheduler for periodic jobs, a main-thread handler and a handler on a dedicated worker thread.
 * init must run on the UI thread before the other methods, which use the pools and handlers it
 * creates without null checks; only the scheduler exists from class load. In debug builds every
 * submitted runnable is wrapped in a DebugRunnable, except those sent through postToMain, which
 * are posted directly.
 */
package com.daldato.app.theme.dx_theme.download;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static WorkerThreadPool highPriorityPool = null;
    private static WorkerThreadPool lowPriorityPool = null;
    /**
     * Created eagerly, so scheduleAtFixedRate works even before init.
     */
    private static ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);

    private static Handler mainHandler = null;
    private static HandlerThread workerThread = null;
    private static Handler workerHandler = null;

    public static void execute(Runnable r) {
        if (AppConfig.debug) {
            highPriorityPool.execute(new DebugRunnable(r));
        } else {
            highPriorityPool.execute(r);
        }
    }

    public static void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    public static void executeLowPriority(Runnable r) {
        if (AppConfig.debug) {
            lowPriorityPool.execute(new DebugRunnable(r));
        } else {
            lowPriorityPool.execute(r);
        }
    }

    public static void postToWorker(Runnable r) {
        if (AppConfig.debug) {
            workerHandler.post(new DebugRunnable(r));
        } else {
            workerHandler.post(r);
        }
    }

    public static void postDelayed(Runnable runnable, int delayMillis) {
        if (AppConfig.debug) {
            workerHandler.postDelayed(new DebugRunnable(runnable), delayMillis);
        } else {
            workerHandler.postDelayed(runnable, delayMillis);
        }
    }

    public static Handler getWorkerHandler() {
        return workerHandler;
    }

    public static ScheduledFuture scheduleAtFixedRate(Runnable runnable, long delay, long period, TimeUnit unit) {
        if (AppConfig.debug) {
            return scheduler.scheduleAtFixedRate(new DebugRunnable(runnable), delay, period, unit);
        } else {
            return scheduler.scheduleAtFixedRate(runnable, delay, period, unit);
        }
    }

    public static void init() {
        // The no-argument Handler created below binds to the calling thread's looper, which is why
        // this check must pass.
        ThreadUtil.ensureUiThread();

        // Example: 3 processors give a high pool with core 3 and max 14. The low pool gets core 3
        // with max 4 on low-end devices, or max 6 otherwise.
        int corePoolSize = Math.max(2, AppConfig.processorCount);
        int maximumPoolSize = AppConfig.processorCount * 4 + 2;
        highPriorityPool = new WorkerThreadPool(new LinkedBlockingQueue(), corePoolSize, maximumPoolSize, 0, 2);
        // From here on, AsyncWorkTask.execute without an explicit executor runs on the
        // high-priority pool.
        AsyncWorkTask.setDefaultExecutor(highPriorityPool);

        corePoolSize = Math.max(2, AppConfig.processorCount);
        maximumPoolSize = DeviceCapability.isLowEndDevice() ? AppConfig.processorCount + 1 : AppConfig.processorCount * 2;
        lowPriorityPool = new WorkerThreadPool(new LinkedBlockingQueue(), corePoolSize, maximumPoolSize, 0, 4);

        mainHandler = new Handler();
        workerThread = new HandlerThread("internal");
        // This is a Java thread priority, one below the default of 5.
        workerThread.setPriority(4);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

}
