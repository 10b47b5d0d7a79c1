/*
 * Checks that when the launcher apk already sits at ThemeConstants.apkPath, the use button at once
 * asks the installer for that file. It also saves the app's display name under dx-theme, reports
 * an install event and enqueues no download.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class ThemeInstallTest {

    @Test
    public void useWithTheApkDownloadedAsksTheInstaller() throws Exception {
        Harness h = Harness.start();
        File apk = new File(ThemeConstants.apkPath);
        // The parent folder may not exist yet, and Files.write does not create it.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), Harness.apk());
        ThemeMain main = Robolectric.buildActivity(ThemeMain.class).setup().get();

        main.useButton.performClick();

        Intent install = h.nextActivity(Intent.ACTION_VIEW);
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(h.app.getString(R.string.app_show_name),
                h.app.getSharedPreferences("dx-theme", Context.MODE_PRIVATE).getString("name", null));
        // Uses contains rather than equals because each stats.log line starts with the environment
        // before key CU, value 0 and the JSON.
        assertTrue(h.waitFor(() -> h.stats().contains("|CU|0|{\"op\":\"install\"}")));
        assertEquals(0, DownloadManager.getInstance().queryDownloads(null, -1).size());
    }
}
