/*
 * Checks that the use button refuses to download without a network or without external storage,
 * shows a toast for each case, and never enqueues a download.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeRefusalTest {

    @Test
    public void useWithoutNetworkOrStorageOnlyToasts() throws Exception {
        Harness h = Harness.start();
        h.launcher(Harness.apk(), 0);
        ThemeMain main = Robolectric.buildActivity(ThemeMain.class).setup().get();

        h.network(-1);
        main.useButton.performClick();
        h.pump();
        assertEquals(h.app.getString(R.string.update_prompt_network_error), ShadowToast.getTextOfLatestToast());

        // The network is restored before storage is removed, so the second toast can only come
        // from the storage check.
        h.network(ConnectivityManager.TYPE_MOBILE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        main.useButton.performClick();
        h.pump();
        assertEquals(h.app.getString(R.string.update_prompt_no_sdcard), ShadowToast.getTextOfLatestToast());

        // The sleep and pump give any delayed enqueue time to land before the downloads are
        // counted.
        Thread.sleep(300);
        h.pump();
        assertEquals(0, DownloadManager.getInstance().queryDownloads(null, -1).size());
        h.stop();
    }
}
