/*
 * Checks that opening ThemeMain preloads the launcher apk silently. h.launcher serves the apk with
 * a hold of 0, and the test expects the download to run to the end. The file at
 * ThemeConstants.apkPath must equal the served bytes, and the download must be marked hidden. No
 * notification may be posted, no ACTION_VIEW install may be started, and the stats must record
 * download_auto.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PreloadHiddenTest {

    @Test
    public void onWifiTheLauncherIsPreloadedWithoutNotificationOrInstall() throws Exception {
        Harness h = Harness.start();
        byte[] apk = Harness.apk();
        String url = h.launcher(apk, 0);

        Robolectric.buildActivity(ThemeMain.class).setup();

        // The file appearing is the sign that the preload finished; the download id is looked up
        // by its url only after that.
        assertTrue(h.waitFor(() -> Files.exists(Paths.get(ThemeConstants.apkPath))));
        long id = Harness.themeDownload(url);
        assertTrue(DownloadManager.getInstance().isHidden(id));
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(ThemeConstants.apkPath)));
        NotificationManager nm = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertNull(h.nextActivity(Intent.ACTION_VIEW));
        assertTrue(h.waitFor(() -> h.stats().contains("download_auto")));
        h.stop();
    }
}
