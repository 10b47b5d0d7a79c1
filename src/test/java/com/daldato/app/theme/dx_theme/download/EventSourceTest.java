/*
 * Sends the system broadcasts the app listens for and polls through the harness until NetworkUtil
 * and BatteryMonitor reflect them. The intents are a Wi-Fi connectivity change, a connectivity
 * change after the active network is cleared, and a battery change whose level, plug, status and
 * health must all be copied.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertTrue;

import android.os.BatteryManager;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class EventSourceTest {

    @Test
    public void broadcastsReachTheListenersOfTheirAction() {
        Harness h = Harness.start();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        assertTrue(h.waitFor(NetworkUtil::isWifiAvailable));

        // network(-1) clears the active network, and the intent carries no network extra, so
        // getActiveNetworkInfo must come back null.
        h.network(-1);
        h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(h.waitFor(() -> NetworkUtil.getActiveNetworkInfo() == null));

        h.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        // All five fields sit in one condition, so the wait ends only once the whole battery
        // intent has been applied.
        assertTrue(h.waitFor(() -> BatteryMonitor.level == 80 && BatteryMonitor.batteryPercent == 80f
                && BatteryMonitor.plugged == BatteryManager.BATTERY_PLUGGED_USB
                && BatteryMonitor.status == BatteryManager.BATTERY_STATUS_FULL
                && BatteryMonitor.health == BatteryManager.BATTERY_HEALTH_GOOD));
    }
}
