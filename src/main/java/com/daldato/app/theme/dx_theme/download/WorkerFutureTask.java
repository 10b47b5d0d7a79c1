/*
 * A FutureTask whose done hook passes the outcome to AsyncWorkTask.deliverResult.
 */
package com.daldato.app.theme.dx_theme.download;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Hands the result to the task once the work is done; a cancelled task gets null.
 */
class WorkerFutureTask extends FutureTask {
    final AsyncWorkTask task;

    WorkerFutureTask(AsyncWorkTask task, Callable callable) {
        super(callable);
        this.task = task;
    }

    @Override
    protected void done() {
        try {
            // done runs after the work completes, so get returns at once without blocking.
            task.deliverResult(get());
        } catch (CancellationException e) {
            task.deliverResult(null);
        } catch (InterruptedException e) {
            // An interrupt is only logged, and deliverResult is not called.
            DebugLog.error("work interrupted", e);
        } catch (ExecutionException e) {
            // A failure in the callable is rethrown, keeping its original cause, on the thread
            // that completed the work.
            throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
        }
    }
}
