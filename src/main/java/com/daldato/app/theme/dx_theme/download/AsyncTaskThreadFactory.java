/*
 * Names each thread it creates "AsyncTask #n", with n counting up from 1 through one atomic
 * counter per factory instance.
 */
package com.daldato.app.theme.dx_theme.download;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class AsyncTaskThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #" + threadCount.getAndIncrement());
    }
}
