/*
 * Drives the first-use path with no launcher installed: clicking the use button downloads it and
 * reports progress on the button and in a single notification. The finished file is copied to
 * ThemeConstants.apkPath and recorded with source theme, and the install goes through
 * DXInstallService to an ACTION_VIEW installer intent. The test expects the transfer to hold at
 * half the bytes until h.gate is counted down, so the mid-download text can be read.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadTest {

    @Test
    public void useWithoutLauncherDownloadsAndInstallsIt() throws Exception {
        Harness h = Harness.start();
        h.network(ConnectivityManager.TYPE_MOBILE);
        byte[] apk = Harness.apk();
        String url = h.launcher(apk, apk.length / 2);
        ThemeMain main = Robolectric.buildActivity(ThemeMain.class).setup().get();

        main.useButton.performClick();

        // For a 1000-byte file this is 500*100/1000 = 50; odd lengths round down, so 1001 bytes
        // gives 49.
        String half = h.app.getString(R.string.theme_downloading_info) + " " + (apk.length / 2 * 100 / apk.length) + "%";
        assertTrue(h.waitFor(() -> half.equals(main.useButton.getText().toString())));
        NotificationManager nm = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertTrue(text(shadowOf(nm).getAllNotifications()).startsWith(h.app.getString(R.string.theme_downloading_info)));

        h.gate.countDown();
        assertTrue(h.waitFor(() -> Files.exists(Paths.get(ThemeConstants.apkPath))));
        long id = Harness.themeDownload(url);
        // Both the download manager's own file and the copy at apkPath must equal the served
        // bytes, so a truncated copy fails here.
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(DownloadManager.getInstance().getFilePath(id))));
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(ThemeConstants.apkPath)));
        String installText = h.app.getString(R.string.download_mgr_install);
        assertTrue(h.waitFor(() -> installText.equals(text(shadowOf(nm).getAllNotifications()))));
        Cursor record = h.app.getContentResolver().query(DownloadRecords.CONTENT_URI, new String[] { "source" },
                "download_id=?", new String[] { String.valueOf(id) }, null);
        assertTrue(record.moveToFirst());
        assertEquals("theme", record.getString(0));
        record.close();
        // INSTALL_PACKAGE went through DXInstallService to the installer
        assertTrue(h.waitFor(() -> h.services.containsKey(DXInstallService.class)));
        Intent install = h.nextActivity(Intent.ACTION_VIEW);
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is pointed at the download manager's file, not at the apkPath copy.
        assertEquals(DownloadManager.getInstance().getFilePath(id), install.getData().getPath());
        String use = h.app.getString(R.string.lockscreen_use_btn);
        assertTrue(h.waitFor(() -> use.equals(main.useButton.getText().toString())));
        h.stop();
    }

    /**
     * Returns an empty string when nothing is posted, so waitFor predicates can poll before the
     * first notification appears. Otherwise it reads EXTRA_TEXT of the first notification only; a
     * notification without that extra makes toString throw NullPointerException.
     */
    static String text(List<Notification> notifications) {
        return notifications.isEmpty() ? "" : notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
