/*
 * Dispatches messages to HomeDownloadService on whatever looper it is given; any other what value
 * is ignored.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs HomeDownloadService's work on its own thread: message 1 handles an intent, message 2 the
 * update that follows a burst of intents.
 */
class DownloadHandler extends Handler {
    final HomeDownloadService service;

    DownloadHandler(HomeDownloadService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The message's obj must be the Intent to handle.
                service.handleIntent((Intent) msg.obj);
                break;
            case 2:
                service.onUpdate();
                break;
        }
    }
}
