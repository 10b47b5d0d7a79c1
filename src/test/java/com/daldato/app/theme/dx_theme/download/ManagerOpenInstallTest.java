/*
 * Checks what a history row's action button does. An apk held at 192 and a finished png are
 * downloaded. With the screen open, the gate is released, so the apk finishes live and its row
 * becomes a type-3 history row labelled install. Pressing that button starts DXInstallService and
 * an ACTION_VIEW activity for the downloaded file with the apk MIME type. Pressing the png row's
 * button starts ACTION_VIEW with the file's Uri and image/png.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ManagerOpenInstallTest {

    @Test
    public void historyRowsInstallAnApkAndOpenOtherFilesWithTheirType() throws Exception {
        Harness h = Harness.start();
        byte[] apk = Harness.apk();
        h.holds.put("/game.apk", apk.length / 4);
        long game = Harness.download(h.serve("/game.apk", apk), "Game", "market", 2);
        long image = Harness.download(h.serve("/wallpaper.png", Harness.png(Color.BLUE)), "Wallpaper", "wallpaper", 0);
        assertTrue(h.waitFor(() -> DownloadManager.getInstance().getStatus(image) == 200
                && DownloadManager.getInstance().getStatus(game) == 192));
        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        assertTrue(h.waitFor(() -> Harness.row(screen, game) != null));
        // the apk finishes while the screen is open and moves to history, offered for install
        h.gate.countDown();
        String install = h.app.getString(R.string.download_mgr_install);
        // Each check looks the row up again instead of keeping one reference, and requires type 3
        // and the install label in the same pass.
        assertTrue(h.waitFor(() -> Harness.row(screen, game) != null && Harness.row(screen, game).task.type == 3
                && install.equals(ManagerListTest.text(Harness.row(screen, game), R.id.download_history_install))));

        ManagerListTest.click(Harness.row(screen, game), R.id.download_history_install);
        // The service start is awaited first, and the installer intent is read only afterwards.
        assertTrue(h.waitFor(() -> h.services.containsKey(DXInstallService.class)));
        Intent installer = h.nextActivity(Intent.ACTION_VIEW);
        assertNotNull(installer);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Comparing the paths shows that the installer's data Uri points at the file the manager
        // reports for game.
        assertEquals(DownloadManager.getInstance().getFilePath(game), installer.getData().getPath());

        ManagerListTest.click(Harness.row(screen, image), R.id.download_history_install);
        Intent viewer = h.nextActivity(Intent.ACTION_VIEW);
        assertEquals(Uri.fromFile(new File(DownloadManager.getInstance().getFilePath(image))), viewer.getData());
        assertEquals("image/png", viewer.getType());
        h.stop();
    }
}
