/*
 * A Runnable so that stopping method tracing can be scheduled as a task.
 */
package com.daldato.app.theme.dx_theme.download;

import android.os.Debug;

/**
 * Running this ends Debug method tracing.
 */
final class TraceStopper implements Runnable {
    @Override
    public void run() {
        Debug.stopMethodTracing();
    }

}
