/*
 * Handles connectivity broadcasts by storing the intent's network info in shared NetworkUtil
 * state, then queuing one NetworkChangeTask for each registered listener on the task executor.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Set;

final class ConnectivityReceiver implements BroadcastListener {

    @Override
    public void onIntent(Intent intent) {
        NetworkUtil.activeNetworkInfo = intent.<NetworkInfo>getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        // When the intent carries no network info, falls back to the manager's active network,
        // which can itself be null.
        NetworkUtil.activeNetworkInfo = NetworkUtil.activeNetworkInfo != null ? NetworkUtil.activeNetworkInfo : NetworkUtil.connectivityManager.getActiveNetworkInfo();

        if (NetworkUtil.debug && NetworkUtil.activeNetworkInfo != null) {
            DebugLog.info(NetworkUtil.activeNetworkInfo.toString());
        }

        // A local copy gives every queued task the same value even if a later broadcast overwrites
        // the shared field.
        final NetworkInfo info = NetworkUtil.activeNetworkInfo;
        // Only map keys are used, read under the map's lock, and null keys are skipped.
        synchronized (NetworkUtil.listeners) {
            for (NetworkChangeListener listener : (Set<NetworkChangeListener>) NetworkUtil.listeners.keySet()) {
                if (null != listener) {
                    TaskExecutor.execute(new NetworkChangeTask(this, listener, info));
                }
            }
        }
    }
}
