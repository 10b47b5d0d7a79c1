package com.daldato.app.theme.dx_theme.download;

import android.net.NetworkInfo;

/**
 * Carries a network change to a listener so it can run later on another thread. The NetworkInfo is
 * the one captured at construction.
 */
class NetworkChangeTask implements Runnable {
    final ConnectivityReceiver receiver;
    final NetworkChangeListener listener;
    final NetworkInfo networkInfo;

    NetworkChangeTask(ConnectivityReceiver receiver, NetworkChangeListener l, NetworkInfo info) {
        this.receiver = receiver;
        listener = l;
        networkInfo = info;
    }

    @Override
    public void run() {
        listener.onNetworkChanged(networkInfo);
    }

}
