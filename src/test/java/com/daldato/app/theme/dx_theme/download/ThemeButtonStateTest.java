/*
 * Checks that ThemeMain relabels its use button from the launcher download's state each time it
 * resumes. The download is enqueued through DownloadController before the activity exists. The
 * test expects it to hold at a quarter of the bytes until h.gate is counted down. The label must
 * read downloading, then continue after the engine pauses, then use once the download completes or
 * the package is installed.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThemeButtonStateTest {

    @Test
    public void onResumeTheButtonShowsTheDownloadState() throws Exception {
        Harness h = Harness.start();
        h.network(ConnectivityManager.TYPE_MOBILE);
        byte[] apk = Harness.apk();
        String url = h.launcher(apk, apk.length / 4);
        DownloadController.getInstance(h.app).enqueue(url, "DX Home", "theme", true);
        assertTrue(h.waitFor(() -> Harness.themeDownload(url) > 0
                && DownloadManager.getInstance().getStatus(Harness.themeDownload(url)) == 192));
        long id = Harness.themeDownload(url);
        // Integer division as the label is built: a 1000-byte file gives 250*100/1000 = 25, but
        // 1001 bytes gives 250*100/1001 = 24, so the expected text is never fixed.
        int percent = apk.length / 4 * 100 / apk.length;
        ActivityController<ThemeMain> screen = Robolectric.buildActivity(ThemeMain.class).setup();
        ThemeMain main = screen.get();

        String downloading = h.app.getString(R.string.theme_downloading_info) + " " + percent + "%";
        assertTrue(h.waitFor(() -> downloading.equals(main.useButton.getText().toString())));

        DownloadManager.getInstance().engine.pause(id);
        screen.pause().resume();
        String paused = h.app.getString(R.string.theme_continue_download_info) + " " + percent + "%";
        assertTrue(h.waitFor(() -> paused.equals(main.useButton.getText().toString())));

        // Releasing the gate lets the paused job end, and waiting until it leaves DownloadQueue
        // keeps the resume below from racing with it.
        h.gate.countDown();
        assertTrue(h.waitFor(() -> !DownloadQueue.getInstance().isQueued(id)));
        DownloadManager.getInstance().engine.resume(id);
        assertTrue(h.waitFor(() -> DownloadManager.getInstance().getStatus(id) == 200));
        screen.pause().resume();
        String use = h.app.getString(R.string.lockscreen_use_btn);
        assertTrue(h.waitFor(() -> use.equals(main.useButton.getText().toString())));
        assertEquals(R.drawable.button_apply_selector, shadowOf(main.useButton.getBackground()).getCreatedFromResId());

        // Clearing the label first means the next assertion passes only if onResume writes the use
        // label again because the package is now installed.
        main.useButton.setText("");
        h.installPackage("com.daldato.dxhome");
        screen.pause().resume();
        assertTrue(h.waitFor(() -> use.equals(main.useButton.getText().toString())));
        h.stop();
    }
}
