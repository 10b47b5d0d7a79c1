/*
 * Calls the owning cache's cleanupCallable and rethrows any exception it throws as an unchecked
 * RuntimeException, because run() cannot throw checked exceptions.
 */
package com.daldato.app.theme.dx_theme.download;

class CallTaskRunnable implements Runnable {
    final DiskLruCache owner;
    CallTaskRunnable(DiskLruCache cache) {
        owner = cache;
    }

    @Override
    public void run() {
        try {
            owner.cleanupCallable.call();
        } catch (Exception exc) {
            throw new RuntimeException(exc);
        }
    }
}
