/*
 * Checks that clearing download history from the manager screen asks for confirmation first, then
 * removes only finished downloads. Two images finish while an apk stays at status 192, because its
 * path is in h.holds and the gate is never counted down. The manager screen then lists all three
 * rows. The clear button on the type-2 row opens a CommonDialog whose plural message counts the
 * two finished downloads. Confirming it moves both to status 491, deletes their files and their
 * DownloadRecords rows, and empties the adapter's history list, while the running row stays.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Color;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ManagerClearHistoryTest {

    @Test
    public void clearingHistoryConfirmsThenRemovesFinishedDownloadsOnly() throws Exception {
        Harness h = Harness.start();
        byte[] apk = Harness.apk();
        // Registering a quarter of the apk length in holds keeps this download from finishing, so
        // it stays at 192 and out of the history being cleared.
        h.holds.put("/dxhome.apk", apk.length / 4);
        long running = Harness.download(h.serve("/dxhome.apk", apk), "DX Home", "market", 2);
        long one = Harness.download(h.serve("/one.png", Harness.png(Color.RED)), "One", "wallpaper", 0);
        long two = Harness.download(h.serve("/two.png", Harness.png(Color.GREEN)), "Two", "wallpaper", 0);
        assertTrue(h.waitFor(() -> DownloadManager.getInstance().getStatus(one) == 200
                && DownloadManager.getInstance().getStatus(two) == 200
                && DownloadManager.getInstance().getStatus(running) == 192));
        // The file paths are read before clearing so the test can later check that both files are
        // gone.
        String fileOne = DownloadManager.getInstance().getFilePath(one);
        String fileTwo = DownloadManager.getInstance().getFilePath(two);
        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        assertTrue(h.waitFor(() -> Harness.row(screen, one) != null && Harness.row(screen, two) != null));

        ListView list = (ListView) screen.findViewById(R.id.download_mgr_list);
        // The loop scans only the children currently laid out in the list, and clicks the clear
        // button only on a row whose task type is 2.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((DownloadManagerItem) list.getChildAt(i)).task.type == 2) {
                ManagerListTest.click(list.getChildAt(i), R.id.download_history_clear_btn);
            }
        }
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        // The plural quantity and the format argument are both 2, the number of finished
        // downloads, so the message shows that the held apk is not counted.
        assertEquals(h.app.getResources().getQuantityString(R.plurals.clear_download_history_msg, 2, 2),
                dialog.messageView.getText().toString());
        dialog.okButton.performClick();

        assertTrue(h.waitFor(() -> DownloadManager.getInstance().getStatus(one) == 491
                && DownloadManager.getInstance().getStatus(two) == 491));
        assertFalse(new File(fileOne).exists() || new File(fileTwo).exists());
        // Only the held apk's record may survive: the query must return exactly one row, and its
        // download_id must equal running.
        Cursor records = h.app.getContentResolver().query(DownloadRecords.CONTENT_URI, new String[] { "download_id" },
                null, null, null);
        assertEquals(1, records.getCount());
        records.moveToFirst();
        assertEquals(running, records.getLong(0));
        records.close();
        assertEquals(0, screen.downloadAdapter.historyItems.size());
        assertNotNull(Harness.row(screen, running));
        h.stop();
    }
}
