/*
 * Follows the launcher from the theme screen on mobile data. A click on the use button starts the
 * held launcher download, which shows in the button text and in a notification. Installing the
 * package and broadcasting PACKAGE_ADDED must then turn the button back to use and clear the
 * notification. It must also write the IS and AS stats lines and save the theme's name and types
 * in the dx-theme prefs.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherInstalledTest {

    @Test
    public void installingTheLauncherIsReportedRecordedAndShownAsUse() throws Exception {
        Harness h = Harness.start();
        h.network(ConnectivityManager.TYPE_MOBILE);
        byte[] apk = Harness.apk();
        // The apk is held at half, so the install arrives while the download is still unfinished.
        String url = h.launcher(apk, apk.length / 2);
        ThemeMain main = Robolectric.buildActivity(ThemeMain.class).setup().get();
        main.useButton.performClick();
        String downloading = h.app.getString(R.string.theme_downloading_info);
        assertTrue(h.waitFor(() -> main.useButton.getText().toString().startsWith(downloading)));
        NotificationManager nm = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(h.waitFor(() -> ThemeDownloadTest.text(shadowOf(nm).getAllNotifications()).startsWith(downloading)));

        h.installPackage("com.daldato.dxhome");
        // installPackage sends nothing by itself; this broadcast is what the app reacts to.
        h.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.daldato.dxhome")));

        String use = h.app.getString(R.string.lockscreen_use_btn);
        assertTrue(h.waitFor(() -> use.equals(main.useButton.getText().toString())));
        assertTrue(h.waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty()));
        // Each check rereads the stats file, so the wait ends once both lines have been written.
        assertTrue(h.waitFor(() -> h.stats().contains("|IS|0|") && h.stats().contains("|AS|1|")));
        SharedPreferences theme = h.app.getSharedPreferences("dx-theme", Context.MODE_PRIVATE);
        assertEquals(h.app.getString(R.string.app_show_name), theme.getString("name", null));
        assertEquals(1, theme.getInt("status_type", -1));
        assertEquals(0, theme.getInt("data_type", -1));
        h.stop();
    }
}
