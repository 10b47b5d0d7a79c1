/*
 * Runs the cache's cleanupCallable; any exception from call() is wrapped in a RuntimeException and
 * escapes run(), so the caller's thread sees the failure.
 */
package com.daldato.app.theme.dx_theme.download;

class CallTaskRunnableAlt implements Runnable {
    final DiskLruCache owner;

    CallTaskRunnableAlt(DiskLruCache cache) {
        owner = cache;
    }

    @Override
    public void run() {
        try {
            owner.cleanupCallable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
