/*
 * Checks that the config fetch task stores the served JSON under key_save_json and that
 * PrefsConfig.getDownloadUrl reads the apk URL from it. The test covers four cases: the first
 * fetch sets the URL, a changed body replaces it, a 404 keeps the last value, and a body without
 * the field falls back to the default. Each fetch runs the task on its own thread and joins it, so
 * every assertion reads the prefs only after the task has ended.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTest {

    /**
     * The JDK's proxy setting sends the request for the config host to the local server; the code
     * keeps its own address.
     */
    @Test
    public void theConfigJsonIsStoredAndReplacedWhenItChangesAndNamesTheApk() throws Exception {
        Harness h = Harness.start();
        h.serve("/launcher/theme", "{\"dxhome_url\":\"http://127.0.0.1/a.apk\"}".getBytes("UTF-8"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(h.server.getAddress().getPort()));
        SharedPreferences prefs = h.app.getSharedPreferences(h.app.getPackageName(), Context.MODE_PRIVATE);
        assertEquals(PrefsConfig.DEFAULT_DOWNLOAD_URL, PrefsConfig.getDownloadUrl(h.app));

        fetch(h);
        assertEquals("{\"dxhome_url\":\"http://127.0.0.1/a.apk\"}", prefs.getString("key_save_json", null));
        assertEquals("http://127.0.0.1/a.apk", PrefsConfig.getDownloadUrl(h.app));

        h.serve("/launcher/theme", "{\"dxhome_url\":\"http://127.0.0.1/b.apk\"}".getBytes("UTF-8"));
        fetch(h);
        assertEquals("http://127.0.0.1/b.apk", PrefsConfig.getDownloadUrl(h.app));

        // With no body registered for the path, the harness handler answers 404; the URL must stay
        // at b.apk, so a failed fetch leaves the stored JSON as it was.
        h.bodies.clear();
        fetch(h);
        assertEquals("http://127.0.0.1/b.apk", PrefsConfig.getDownloadUrl(h.app));

        // a config without the URL falls back to the built-in one
        h.serve("/launcher/theme", "{\"other\":1}".getBytes("UTF-8"));
        fetch(h);
        assertEquals(PrefsConfig.DEFAULT_DOWNLOAD_URL, PrefsConfig.getDownloadUrl(h.app));
        h.stop();
    }

    /** Runs the task as ThemeApplication does, on a thread of its own. */
    private static void fetch(Harness h) throws InterruptedException {
        Thread thread = new Thread(new ConfigFetchTask((ThemeApplication) h.app));
        thread.start();
        // join gives up after ten seconds, and the assertion below then fails the test instead of
        // letting a stuck task hang it.
        thread.join(10000);
        assertTrue(!thread.isAlive());
    }
}
