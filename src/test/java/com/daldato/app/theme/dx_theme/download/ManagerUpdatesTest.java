/*
 * Checks that a manager screen that is already open reacts to broadcasts. New downloads appear
 * without reopening the screen. A connectivity broadcast with network type -1 appends the
 * no-network suffix to the title, and a Wi-Fi broadcast restores it. When the held launcher apk
 * finishes, its history row says install. Adding the package with ACTION_PACKAGE_ADDED switches
 * the label to installed, and removing it with ACTION_PACKAGE_REMOVED switches it back.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerUpdatesTest {

    @Test
    public void reloadNetworkAndPackageBroadcastsUpdateTheScreen() throws Exception {
        Harness h = Harness.start();
        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        byte[] apk = Harness.apk();
        h.holds.put("/dxhome.apk", apk.length / 4);
        long image = Harness.download(h.serve("/wallpaper.png", Harness.png(Color.RED)), "Wallpaper", "wallpaper", 0);
        long launcher = Harness.download(h.serve("/dxhome.apk", apk), "DX Home", "market", 2);
        // HomeDownloadService's RELOAD_DOWNLOAD brings the new downloads in
        assertTrue(h.waitFor(() -> Harness.row(screen, image) != null && Harness.row(screen, launcher) != null));

        String title = h.app.getString(R.string.download_mgr_title);
        // The harness network changes before the broadcast is sent, and h.pump runs the resulting
        // work before the title is read.
        h.network(-1);
        h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        h.pump();
        assertEquals(title + h.app.getString(R.string.download_mgr_title_no_network), screen.titleView.getText().toString());
        h.network(ConnectivityManager.TYPE_WIFI);
        h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        h.pump();
        assertEquals(title, screen.titleView.getText().toString());

        h.gate.countDown();
        String install = h.app.getString(R.string.download_mgr_install);
        assertTrue(h.waitFor(() -> Harness.row(screen, launcher).task.type == 3
                && install.equals(ManagerListTest.text(Harness.row(screen, launcher), R.id.download_history_install))));
        // The package is made present before the broadcast, so the screen finds it installed when
        // it handles the broadcast.
        h.installPackage("com.daldato.dxhome");
        h.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.daldato.dxhome")));
        String installed = h.app.getString(R.string.download_mgr_installed);
        assertTrue(h.waitFor(() -> installed.equals(ManagerListTest.text(Harness.row(screen, launcher),
                R.id.download_history_install))));
        // The package is deleted from the shadow package manager before the removal broadcast,
        // mirroring the add above.
        shadowOf(h.app.getPackageManager()).deletePackage("com.daldato.dxhome");
        h.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.daldato.dxhome")));
        assertTrue(h.waitFor(() -> install.equals(ManagerListTest.text(Harness.row(screen, launcher),
                R.id.download_history_install))));
        h.stop();
    }
}
