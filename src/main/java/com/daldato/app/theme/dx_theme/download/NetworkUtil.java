/*
 * Keeps a cached NetworkInfo for the active connection and answers connectivity questions from it.
 * init must run first: it gets the ConnectivityManager, reads the active network and registers a
 * receiver for connectivity changes. Until then each query sees null and returns false.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.util.WeakHashMap;

/**
 * Network Util
 */
public class NetworkUtil {

    static boolean debug = AppConfig.debug;

    static ConnectivityManager connectivityManager;

    static NetworkInfo activeNetworkInfo = null;

    static WeakHashMap listeners = new WeakHashMap();

    static BroadcastListener receiver = new ConnectivityReceiver();

    static synchronized void init(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        EventSource.register(receiver, ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * Synchronized on the class like init, so readers see the value init stored.
     */
    public static synchronized NetworkInfo getActiveNetworkInfo() {
        return activeNetworkInfo;
    }

    /**
     * Return if network information is available
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();

        return (info != null && info.isConnected() && info.isAvailable());
    }

    /**
     * Returns whether the network is a WiFi connection
     */
    public static boolean isWifiAvailable() {
        NetworkInfo info = getActiveNetworkInfo();

        return (info != null && info.isConnected() && info.isAvailable() && (info.getType() == ConnectivityManager.TYPE_WIFI));
    }

    /**
     * Return whether the mobile network need proxy.
     */
    public static boolean isMobileProxyAvailable() {
        NetworkInfo info = getActiveNetworkInfo();

        // isConnected is not checked: a mobile network type plus a default proxy host and a
        // positive port is enough.
        return (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && Proxy.getDefaultHost() != null && Proxy.getDefaultPort() > 0);
    }

}
