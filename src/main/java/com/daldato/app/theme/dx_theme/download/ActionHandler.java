/*
 * Unpacks the ActionPayload carried in each message and calls its target on this handler's thread.
 * A what of 1 finishes with the first data item, and a what of 2 reports progress with the whole
 * array.
 */
package com.daldato.app.theme.dx_theme.download;

import android.os.Handler;
import android.os.Message;

class ActionHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        ActionPayload payload = (ActionPayload) msg.obj;
        switch (msg.what) {
            case 1:
                payload.target.finish(payload.data[0]);
                return;
            case 2:
                payload.target.onProgressUpdate(payload.data);
                return;
        }
    }
}
