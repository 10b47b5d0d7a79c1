/*
 * A thread that runs its TaskRunner's tasks, then calls finishTasks on the same thread once they
 * return.
 */
package com.daldato.app.theme.dx_theme.download;

class WorkerThread extends Thread {
    WorkerThread(TaskRunner runner) {
        owner = runner;
    }

    @Override
    public void run() {
        owner.runTasks();
        owner.finishTasks();
    }

    final TaskRunner owner;
}
