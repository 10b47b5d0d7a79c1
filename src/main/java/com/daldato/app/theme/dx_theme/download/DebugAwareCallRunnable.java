/*
 * Runs the cache's cleanupCallable. When AppConfig.DEBUG is set, a failure is rethrown as a
 * RuntimeException; otherwise only its stack trace is printed and run returns normally.
 */
package com.daldato.app.theme.dx_theme.download;

class DebugAwareCallRunnable implements Runnable {
    final DiskLruCache owner;

    DebugAwareCallRunnable(DiskLruCache cache) {
        owner = cache;
    }

    @Override
    public void run() {
        try {
            owner.cleanupCallable.call();
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
    }
}
