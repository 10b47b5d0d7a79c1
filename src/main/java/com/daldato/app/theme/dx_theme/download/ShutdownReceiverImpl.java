/*
 * Handles a shutdown broadcast by logging in debug mode, then calling onComplete on each non-null
 * listener key in ShutdownHooks, on the receiving thread while holding the listeners lock.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Intent;

import java.util.Set;

final class ShutdownReceiverImpl implements BroadcastListener {

    @Override
    public void onIntent(Intent intent) {
        if (ShutdownHooks.debugEnabled) {
            DebugLog.debug("Device is about to shutdown ...");
        }

        synchronized (ShutdownHooks.listeners) {
            for (CompletionListener listener : (Set<CompletionListener>) ShutdownHooks.listeners.keySet()) {
                if (null != listener) {
                    listener.onComplete();
                }
            }
        }
    }

}
