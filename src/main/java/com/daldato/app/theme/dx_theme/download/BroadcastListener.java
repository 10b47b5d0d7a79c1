/*
 * A single-method callback that receives each Intent as delivered, with no return value.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Intent;

/**
 * Receives the intents of the actions it was registered for with EventSource.
 */
public interface BroadcastListener {

    void onIntent(Intent intent);
}
