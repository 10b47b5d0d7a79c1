/*
 * A two-step contract: WorkerThread calls runTasks and afterwards finishTasks.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * Work that WorkerThread runs: the tasks, then the finishing step.
 */
interface TaskRunner {

    void runTasks();

    void finishTasks();
}
