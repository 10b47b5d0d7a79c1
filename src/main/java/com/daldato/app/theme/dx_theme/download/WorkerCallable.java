/*
 * Background body of an AsyncWorkTask: it marks the task invoked, lowers the thread to background
 * priority, and posts the doInBackground result to the handler.
 */
package com.daldato.app.theme.dx_theme.download;

import android.os.Process;

class WorkerCallable extends ArgsCallable {
    final AsyncWorkTask task;

    WorkerCallable(AsyncWorkTask task) {
        this.task = task;
    }

    @Override
    public Object call() {
        task.taskInvoked.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return task.postResult(task.doInBackground(args));
    }
}
