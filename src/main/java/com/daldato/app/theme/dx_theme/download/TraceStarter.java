package com.daldato.app.theme.dx_theme.download;

import android.os.Debug;

/**
 * Running this ends Debug method tracing.
 */
final class TraceStarter implements Runnable {
    @Override
    public void run() {
        Debug.stopMethodTracing();
    }

}
