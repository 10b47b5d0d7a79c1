/*
 * Each check asks the cached manager for the currently active network and reads its type, so
 * results reflect the moment of the call.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks through a ConnectivityManager taken from the application context and cached after
 * first use.
 */
public class ConnectivityUtil {

    private static ConnectivityManager connectivityManager = null;

    private static ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            // ApplicationHolder must already hold the application when this first runs; after that
            // the manager is reused and the holder is not read again.
            connectivityManager = (ConnectivityManager) ApplicationHolder.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return connectivityManager;
    }

    /**
     * Returns null when there is no active network.
     */
    public static NetworkInfo getActiveNetworkInfo() {
        return getConnectivityManager().getActiveNetworkInfo();
    }

    /**
     * Only the active network's type is tested; a second network that is Wi-Fi but not active
     * returns false.
     */
    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo();

        if (info == null) {
            return false;
        } else {
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        }
    }

    /**
     * The active network's type, or -1 without one.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo();
        // A connected Wi-Fi network gives ConnectivityManager.TYPE_WIFI, and no active network
        // gives -1.
        return info == null ? -1 : info.getType();
    }

}
