/*
 * Worker thread owned by a WorkerThreadPool: while the pool runs, it takes tasks from the shared
 * queue under the queue's lock and runs them outside that lock, waiting when the queue is empty.
 * Workers above the core count leave the pool instead of waiting.
 */
package com.daldato.app.theme.dx_theme.download;

class PoolWorker extends Thread {

    final WorkerThreadPool pool;

    private final int poolId;

    /**
     * Not final: when another worker exits, the last worker in the array moves into the freed slot
     * and its index is rewritten.
     */
    private int index;

    private final int priority;

    public PoolWorker(WorkerThreadPool pool, int poolId, int index, int priority) {
        super("worker-" + poolId + "-" + priority + "-" + index);

        this.pool = pool;
        this.index = index;
        this.poolId = poolId;
        this.priority = priority;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        Runnable r = null;

        try {
            // A failure to set the priority is ignored, and the thread keeps the priority it
            // inherited.
            Thread.currentThread().setPriority(priority);
        } catch (Throwable e) {

        }

        while (pool.running) {
            r = null;

            synchronized (pool.taskQueue) {
                if (!pool.taskQueue.isEmpty()) {
                    r = (Runnable) pool.taskQueue.poll();
                } else {
                    // Surplus workers exit only when the queue is empty; the last slot moves into
                    // this index, and takes it as its own, so the array stays compact.
                    if (pool.workerCount > pool.corePoolSize) {
                        // Dismiss this thread if over core pool count
                        pool.workers[index] = pool.workers[pool.workerCount - 1];
                        ((PoolWorker) pool.workers[index]).index = index;
                        pool.workers[pool.workerCount - 1] = null;
                        pool.workerCount--;
                        // Passes the wakeup on to another waiting worker, since this worker
                        // consumed a notify but takes no task.
                        pool.taskQueue.notify();
                        return;
                    } else {
                        try {
                            // An interrupt only ends the wait; the loop then checks pool.running
                            // and the queue again.
                            pool.taskQueue.wait();
                        } catch (InterruptedException e) {

                        }
                    }
                }
            }

            if (r != null) {
                try {
                    // Throwables from a task are logged and swallowed so the worker survives to
                    // take the next task.
                    r.run();
                } catch (Throwable ex) {
                    DebugLog.error("task execution error: " + r, ex);
                }
            }
        }
    }

}
