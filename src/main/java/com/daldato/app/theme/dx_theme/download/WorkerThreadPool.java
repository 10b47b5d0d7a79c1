/*
 * Executor backed by a fixed array of worker threads that share one queue; the queue's monitor
 * guards the queue, the array and workerCount. Core workers start in the constructor, execute adds
 * more up to maxPoolSize when the queue backs up, and extra workers remove themselves once the
 * queue drains.
 */
package com.daldato.app.theme.dx_theme.download;

import java.util.Queue;
import java.util.concurrent.Executor;

public class WorkerThreadPool implements Executor {

    private static int poolCount = 0;

    final Queue taskQueue;

    final int corePoolSize;

    private final int maxPoolSize;

    private int poolId = 0;

    final Thread[] workers;

    int workerCount;

    volatile boolean running = true;

    private final int spawnThreshold;

    private final int priority;

    public WorkerThreadPool(Queue taskQueue, int corePoolSize, int maxPoolSize, int spawnThreshold, int priority) {
        this.taskQueue = taskQueue;
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.spawnThreshold = spawnThreshold;
        this.priority = priority;
        // Each pool takes the next value of a static counter, which appears in its workers' thread
        // names.
        this.poolId = poolCount;
        poolCount++;

        // Sized to maxPoolSize, so corePoolSize must not exceed it or the start loop runs past the
        // array.
        this.workers = new Thread[this.maxPoolSize];
        for (int i = 0; i < this.corePoolSize; i++) {
            this.workers[i] = new PoolWorker(WorkerThreadPool.this, this.poolId, i, this.priority);
            this.workers[i].start();
        }
        workerCount = this.corePoolSize;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute(Runnable r) {
        if (r != null) {
            synchronized (taskQueue) {
                if (workerCount < maxPoolSize) {
                    // The size is read before adding, e.g. with spawnThreshold 3 a call made while
                    // four tasks wait spawns a worker and one made with three waiting does not; a
                    // pool with no workers always gets one.
                    if (workerCount == 0 || taskQueue.size() > spawnThreshold) {
                        // Spawn a new thread
                        workers[workerCount] = new PoolWorker(WorkerThreadPool.this, poolId, workerCount, priority);
                        workers[workerCount].start();
                        workerCount++;
                    }
                }

                taskQueue.add(r);
                // Wakes one waiting worker for the task just queued.
                taskQueue.notify();
            }
        }
    }

}
