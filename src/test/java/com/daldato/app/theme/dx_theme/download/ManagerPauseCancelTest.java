/*
 * Drives pause, resume and cancel from the manager rows. Two apks are held at status 192.
 * Cancelling B removes its row, sets status 491, deletes its DownloadRecords row and deletes its
 * partial file. Pausing A gives status 193 and a task status of 1, and its still-enabled pause
 * button shows the resume drawable. Releasing the gate while A is paused must not restart it: once
 * A leaves DownloadQueue, its status is still 193. Pressing the button again takes A to 200, and
 * the saved file equals the served apk byte for byte.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ManagerPauseCancelTest {

    @Test
    public void rowsPauseResumeAndCancelTheirDownloads() throws Exception {
        Harness h = Harness.start();
        byte[] apk = Harness.apk();
        h.holds.put("/a.apk", apk.length / 4);
        h.holds.put("/b.apk", apk.length / 4);
        long kept = Harness.download(h.serve("/a.apk", apk), "A", "market", 2);
        long cancelled = Harness.download(h.serve("/b.apk", apk), "B", "market", 2);
        assertTrue(h.waitFor(() -> DownloadManager.getInstance().getStatus(kept) == 192
                && DownloadManager.getInstance().getStatus(cancelled) == 192));
        // The path is captured while B still exists, so its deletion can be checked after the
        // cancel.
        String file = DownloadManager.getInstance().getFilePath(cancelled);
        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        assertTrue(h.waitFor(() -> Harness.row(screen, kept) != null && Harness.row(screen, cancelled) != null));

        ManagerListTest.click(Harness.row(screen, cancelled), R.id.download_item_cancel_btn);
        // All three effects are awaited together: the row gone, status 491 and no DownloadRecords
        // row left for the id.
        assertTrue(h.waitFor(() -> Harness.row(screen, cancelled) == null
                && DownloadManager.getInstance().getStatus(cancelled) == 491 && records(h, cancelled) == 0));
        assertFalse(new File(file).exists());

        ManagerListTest.click(Harness.row(screen, kept), R.id.download_item_pause_btn);
        assertTrue(h.waitFor(() -> DownloadManager.getInstance().getStatus(kept) == 193
                && Harness.row(screen, kept).task.status == 1));
        DownloadManagerItem paused = Harness.row(screen, kept);
        assertTrue(paused.findViewById(R.id.download_item_pause_btn).isEnabled());
        assertEquals(R.drawable.download_item_resume_selector,
                shadowOf(paused.findViewById(R.id.download_item_pause_btn).getBackground()).getCreatedFromResId());
        // Opening the gate lets held transfers continue, so this step shows that a paused download
        // stays paused even when the server would deliver.
        h.gate.countDown();
        assertTrue(h.waitFor(() -> !DownloadQueue.getInstance().isQueued(kept)));
        assertEquals(193, DownloadManager.getInstance().getStatus(kept));

        ManagerListTest.click(Harness.row(screen, kept), R.id.download_item_pause_btn);
        assertTrue(h.waitFor(() -> DownloadManager.getInstance().getStatus(kept) == 200));
        // The resumed download must end with exactly the served apk bytes, no more and no fewer.
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(DownloadManager.getInstance().getFilePath(kept))));
        h.stop();
    }

    /**
     * Counts the DownloadRecords rows whose download_id matches, closing the cursor before
     * returning; 0 means the record was removed.
     */
    static int records(Harness h, long downloadId) {
        Cursor record = h.app.getContentResolver().query(DownloadRecords.CONTENT_URI, null, "download_id=?",
                new String[] { String.valueOf(downloadId) }, null);
        int count = record.getCount();
        record.close();
        return count;
    }
}
