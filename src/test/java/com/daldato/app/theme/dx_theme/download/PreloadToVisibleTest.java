/*
 * Checks that pressing use while the launcher preload is running turns it into a visible download.
 * The apk is held at half its length, so the download sits hidden at 192 with no notification.
 * After the click it is no longer hidden, and exactly one notification exists. Releasing the gate
 * lets it finish, which starts DXInstallService and an ACTION_VIEW activity, and the stats record
 * download_active.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreloadToVisibleTest {

    @Test
    public void useDuringThePreloadMakesItAVisibleDownload() throws Exception {
        Harness h = Harness.start();
        byte[] apk = Harness.apk();
        String url = h.launcher(apk, apk.length / 2);
        ThemeMain main = Robolectric.buildActivity(ThemeMain.class).setup().get();
        // The id is checked to be positive before its status is read, and both are re-evaluated on
        // every poll.
        assertTrue(h.waitFor(() -> Harness.themeDownload(url) > 0
                && DownloadManager.getInstance().getStatus(Harness.themeDownload(url)) == 192));
        long id = Harness.themeDownload(url);
        assertTrue(DownloadManager.getInstance().isHidden(id));
        NotificationManager nm = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        main.useButton.performClick();

        assertTrue(h.waitFor(() -> !DownloadManager.getInstance().isHidden(id)
                && shadowOf(nm).getAllNotifications().size() == 1));
        h.gate.countDown();
        assertTrue(h.waitFor(() -> h.services.containsKey(DXInstallService.class)));
        assertNotNull(h.nextActivity(Intent.ACTION_VIEW));
        assertTrue(h.waitFor(() -> h.stats().contains("download_active")));
        h.stop();
    }
}
