/*
 * Checks pause and resume through the use button. A second click while downloading pauses, showing
 * the continue text on both button and notification. A third click resumes with an HTTP Range
 * request from the bytes already on disk and ends with the full file. The test expects the
 * transfer to hold at a quarter of the bytes until h.gate is counted down.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ThemePauseResumeTest {

    @Test
    public void useWhileDownloadingPausesAndUseAgainResumesFromTheFile() throws Exception {
        Harness h = Harness.start();
        h.network(ConnectivityManager.TYPE_MOBILE);
        byte[] apk = Harness.apk();
        String url = h.launcher(apk, apk.length / 4);
        ThemeMain main = Robolectric.buildActivity(ThemeMain.class).setup().get();
        main.useButton.performClick();
        int percent = apk.length / 4 * 100 / apk.length;
        String downloading = h.app.getString(R.string.theme_downloading_info) + " " + percent + "%";
        assertTrue(h.waitFor(() -> downloading.equals(main.useButton.getText().toString())));
        long id = Harness.themeDownload(url);

        main.useButton.performClick();
        assertTrue(h.waitFor(() -> DownloadManager.getInstance().getStatus(id) == 193));
        String paused = h.app.getString(R.string.theme_continue_download_info) + " " + percent + "%";
        assertTrue(h.waitFor(() -> paused.equals(main.useButton.getText().toString())));
        NotificationManager nm = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(h.waitFor(() -> paused.equals(ThemeDownloadTest.text(shadowOf(nm).getAllNotifications()))));
        // Waiting until the paused job leaves DownloadQueue makes sure nothing more is written
        // before the file length is measured.
        h.gate.countDown();
        assertTrue(h.waitFor(() -> !DownloadQueue.getInstance().isQueued(id)));
        // the visibility change that follows a pause, handled after it, shows the pause too
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        AppUtils.broadcastVisibilityChange(h.app, id, url, 2);
        // Waiting for a different Notification object proves the broadcast was handled and the
        // notification reposted, so the text check reads the new one.
        assertTrue(h.waitFor(() -> shadowOf(nm).getAllNotifications().get(0) != shown));
        assertEquals(paused, ThemeDownloadTest.text(shadowOf(nm).getAllNotifications()));
        long onDisk = new File(DownloadManager.getInstance().getFilePath(id)).length();
        // At least the quarter sent before the pause must be saved and the file must still be
        // short; for 1000 bytes that is 250 to 999.
        assertTrue(onDisk >= apk.length / 4 && onDisk < apk.length);
        assertEquals(193, DownloadManager.getInstance().getStatus(id));

        main.useButton.performClick();
        assertTrue(h.waitFor(() -> DownloadManager.getInstance().getStatus(id) == 200));
        // In HTTP, bytes=N- asks for offset N to the end, so 250 bytes on disk must give
        // bytes=250-, not a restart from zero.
        assertEquals("bytes=" + onDisk + "-", h.lastRange);
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(DownloadManager.getInstance().getFilePath(id))));
        h.stop();
    }
}
