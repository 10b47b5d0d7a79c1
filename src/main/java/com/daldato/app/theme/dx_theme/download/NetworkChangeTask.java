/*
 * Carries a NetworkInfo captured at construction and hands it to a listener when run, so the
 * notification executes on whichever thread runs the task.
 */
package com.daldato.app.theme.dx_theme.download;

import android.net.NetworkInfo;

class NetworkChangeTask implements Runnable {
    final ConnectivityReceiver receiver;
    final NetworkChangeListener listener;
    final NetworkInfo networkInfo;

    NetworkChangeTask(ConnectivityReceiver receiver, NetworkChangeListener listener, NetworkInfo networkInfo) {
        this.receiver = receiver;
        this.listener = listener;
        this.networkInfo = networkInfo;
    }

    @Override
    public void run() {
        // Delivers the captured NetworkInfo, not the network state at the time run executes.
        listener.onNetworkChanged(networkInfo);
    }

}
