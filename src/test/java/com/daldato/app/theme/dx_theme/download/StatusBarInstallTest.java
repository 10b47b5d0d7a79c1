/*
 * Checks the launcher's completed notification. The apk is written to ThemeConstants.apkPath,
 * HomeDownloadService is created, and its notification's onComplete posts a notification. Sending
 * that notification's content intent starts ACTION_VIEW on the apk's file Uri, and a stats line
 * containing |CS|1| is recorded.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StatusBarInstallTest {

    @Test
    public void theCompletedNotificationsTapInstallsTheApkAndIsReported() throws Exception {
        Harness h = Harness.start();
        File apk = new File(ThemeConstants.apkPath);
        // The parent directory is created first so that the write does not fail when the directory
        // is missing.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), Harness.apk());
        Robolectric.buildService(HomeDownloadService.class).create();
        HomeDownloadService.notification.onComplete();
        NotificationManager nm = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification completed = shadowOf(nm).getAllNotifications().get(0);

        completed.contentIntent.send();
        // h.pump runs pending work after the intent is sent, so the started activity can be read
        // next.
        h.pump();

        Intent install = h.nextActivity(Intent.ACTION_VIEW);
        assertEquals(Uri.fromFile(apk), install.getData());
        assertTrue(h.waitFor(() -> h.stats().contains("|CS|1|")));
    }
}
