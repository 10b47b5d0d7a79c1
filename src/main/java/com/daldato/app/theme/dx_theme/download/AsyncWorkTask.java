package com.daldato.app.theme.dx_theme.download;

import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One-shot background task. doInBackground runs on an executor, and its result is sent as message
 * 1 to a single handler shared by every task.
 */
public abstract class AsyncWorkTask {

    /**
     * 定义线程池里面能够创建的最小线程数.<br>
     */
    private static final int thread_pool_init_no = 5;

    /**
     * 定义线程池里面能够创建的最大线程数.<br>
     */
    private static final int thread_pool_max_no = 128;

    /**
     * 定义了线程池里面指定线程的存活时间，方便重复利用.<br>
     */
    private static final int thread_keep_alive_time = 1;

    /**
     * 定义了等待队列的大小.<br>
     */
    private static final int queue_size = 10;

    private static final ThreadFactory threadFactory = new AsyncTaskThreadFactory();
    private static final BlockingQueue poolQueue = new LinkedBlockingQueue(queue_size);
    /**
     * With a queue bounded at 10, threads beyond the first 5 start only once the queue is full.
     * Past 128 threads, the oldest queued task is discarded without notice.
     */
    public static final Executor threadPoolExecutor = new ThreadPoolExecutor(thread_pool_init_no, thread_pool_max_no, thread_keep_alive_time, TimeUnit.SECONDS, poolQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    /**
     * An {@link Executor} that executes tasks one at a time in serial
     * order. This serialization is global to a particular process.
     */
    public static final Executor serialExecutor = Executors.newSingleThreadExecutor(threadFactory);
    public static final Executor fixedExecutor = Executors.newFixedThreadPool(2, threadFactory);

    private static final ActionHandler handler = new ActionHandler();

    /**
     * Volatile, so a replacement made by setDefaultExecutor is seen by execute on any thread.
     * Until it is replaced, tasks run one at a time.
     */
    private static volatile Executor defaultExecutor = serialExecutor;

    /**
     * Sets the default executor for this class.
     *
     * @param exec the executor to set as default
     */
    public static void setDefaultExecutor(Executor exec) {
        defaultExecutor = exec;
    }

    /**
     * Moves only forward: PENDING, then RUNNING, then FINISHED.
     */
    private volatile TaskStatus status = TaskStatus.PENDING;

    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set by WorkerCallable as soon as call() begins, so deliverResult never posts a second result
     * for a task that ran.
     */
    final AtomicBoolean taskInvoked = new AtomicBoolean();

    private final ArgsCallable worker = new WorkerCallable(this);

    private final FutureTask future = new WorkerFutureTask(this, worker);

    void deliverResult(Object result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * Returns the result unchanged so call() can also use it as the future's value.
     */
    final Object postResult(Object result) {
        // message code 1 hands the result to the handler
        Message message = handler.obtainMessage(1,
                new ActionPayload(this, result));
        message.sendToTarget();
        return result;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     */
    protected abstract Object doInBackground(Object... params);


    /**
     * Runs before {@link #doInBackground}.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    protected void onProgressUpdate(Object... values) {
    }

    protected void onCancelled(Object result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * The flag is set before the future is cancelled, so finish reports cancellation even if the
     * future had already completed and returns false.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }


    public final AsyncWorkTask execute(Object... params) {
        return executeOnExecutor(defaultExecutor, params);
    }


    /**
     * Precondition: the status is PENDING, so a task can be executed only once. onPreExecute runs
     * on the caller's thread before the task is queued.
     */
    public final AsyncWorkTask executeOnExecutor(Executor executor, Object... params) {

        // check status
        if (status != TaskStatus.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        // 更新状态
        status = TaskStatus.RUNNING;
        onPreExecute();

        // Arguments must be stored before the future is handed over, so the worker thread sees
        // them.
        worker.args = params;
        executor.execute(future);
        return this;
    }

    /**
     * If cancel was called, onCancelled replaces onPostExecute, even when doInBackground finished
     * normally.
     */
    final void finish(Object result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = TaskStatus.FINISHED;
    }

}
