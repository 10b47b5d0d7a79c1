/*
 * Checks how the manager screen sorts downloads into rows. With no downloads, the empty view is
 * visible. An apk held after a quarter of its bytes becomes an active row of task type 1, showing
 * its title, percent, progress size and enabled pause and cancel buttons. A finished wallpaper
 * becomes a history row of type 3, showing its title, file size and the open label, and the empty
 * view is then gone. The text and click helpers are reused by other tests in this package to read
 * a TextView or press a Button in a row by id.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerListTest {

    @Test
    public void runningDownloadsAreActiveFinishedOnesHistoryAndNoneIsEmpty() throws Exception {
        Harness h = Harness.start();
        DownloadManagerActivity empty = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        assertTrue(h.waitFor(() -> empty.findViewById(R.id.download_mgr_empty).getVisibility() == View.VISIBLE));

        byte[] apk = Harness.apk();
        // Holding the apk makes currentBytes stop at a known point, so the wait below can require
        // at least a quarter of the length.
        h.holds.put("/dxhome.apk", apk.length / 4);
        long running = Harness.download(h.serve("/dxhome.apk", apk), "DX Home", "market", 2);
        byte[] image = Harness.png(Color.RED);
        long finished = Harness.download(h.serve("/wallpaper.png", image), "Wallpaper", "wallpaper", 0);
        assertTrue(h.waitFor(() -> DownloadManager.getInstance().getStatus(finished) == 200
                && DownloadManager.getInstance().getDownloadItem(running).currentBytes >= apk.length / 4));

        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        assertTrue(h.waitFor(() -> Harness.row(screen, running) != null && Harness.row(screen, finished) != null));
        DownloadManagerItem active = Harness.row(screen, running);
        // currentBytes is read again after the screen is built, because the row's percent and size
        // texts are compared with this value.
        long current = DownloadManager.getInstance().getDownloadItem(running).currentBytes;
        assertEquals(1, active.task.type);
        assertEquals("DX Home", text(active, R.id.download_status_title));
        // The percent uses integer division of current*100 by the total length; for example, 250
        // of 1000 bytes gives "25%".
        assertEquals(current * 100 / apk.length + "%", text(active, R.id.download_item_progress_percent));
        assertEquals(AppUtils.formatProgress(current, apk.length), text(active, R.id.download_item_progress_size));
        assertTrue(active.findViewById(R.id.download_item_pause_btn).isEnabled());
        assertTrue(active.findViewById(R.id.download_item_cancel_btn).isEnabled());

        DownloadManagerItem history = Harness.row(screen, finished);
        assertEquals(3, history.task.type);
        assertEquals("Wallpaper", text(history, R.id.download_history_title));
        assertEquals(FileUtil.formatSize(image.length), text(history, R.id.download_history_size));
        assertEquals(h.app.getString(R.string.download_mgr_open), text(history, R.id.download_history_install));
        assertEquals(View.GONE, screen.findViewById(R.id.download_mgr_empty).getVisibility());
        h.stop();
    }

    /**
     * Casts without a check, so the id must name a TextView inside the row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Casts without a check, so the id must name a Button inside the row; performClick runs its
     * listener at once.
     */
    static void click(View row, int id) {
        ((Button) row.findViewById(id)).performClick();
    }
}
