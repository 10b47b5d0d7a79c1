/*
 * Carries one intent to a BroadcastListener as a Runnable, so the delivery can run later or on an
 * executor thread.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Intent;

final class IntentDispatchTask implements Runnable {
    @Override
    public void run() {
        dispatcher.onIntent(intent);
    }

    final Intent intent;
    final BroadcastListener dispatcher;

    IntentDispatchTask(BroadcastListener dispatcher, Intent intent) {
        this.dispatcher = dispatcher;
        this.intent = intent;
    }
}
