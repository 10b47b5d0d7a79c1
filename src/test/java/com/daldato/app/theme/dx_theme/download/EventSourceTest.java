package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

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

        h.network(-1);
        h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(h.waitFor(() -> NetworkUtil.getActiveNetworkInfo() == null));

        List<String> heard = new ArrayList<>();
        EventSource.register(intent -> heard.add(intent.getAction()), "com.daldato.test.LATE");
        h.app.sendBroadcast(new Intent("com.daldato.test.LATE"));
        assertTrue(h.waitFor(() -> heard.size() == 1));
        assertEquals("com.daldato.test.LATE", heard.get(0));
        assertNull(NetworkUtil.getActiveNetworkInfo());
    }
}
