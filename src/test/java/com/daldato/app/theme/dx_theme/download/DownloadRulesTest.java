/*
 * Unit checks that need no server: DownloadCursor wraps a MatrixCursor of fixed rows, and
 * AppUtils' mapping and formatting functions are called with fixed inputs.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * How download rows are read: the status flags and reasons of a query, the statuses the screens
 * map them to, and the progress text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadRulesTest {

    @Test
    public void queriedRowsCarryStatusFlagsReasonsAndLocalUris() {
        MatrixCursor rows = new MatrixCursor(new String[] { "_id", "status", "reason", "destination",
                "local_filename", "local_uri" });
        int[] raw = { 190, 192, 195, 200, 404, 490, 492 };
        for (int i = 0; i < raw.length; i++) {
            // The first row has destination 0 and the others 2. This decides local_uri: the first
            // row reads as a file URI built from local_filename, the second as the base URI plus
            // its _id.
            rows.addRow(new Object[] { i + 1, raw[i], 0, i == 0 ? 0 : 2, "/sdcard/a.apk", null });
        }
        Uri base = Uri.parse("content://downloads/my_downloads");
        Cursor cursor = new DownloadCursor(rows, base);
        // Row i's raw status must read back as flags[i] in column 1 and reasons[i] in column 2.
        // For example, 195 gives flag 4 with reason 2, 404 gives 16 with reason 404, and 492 gives
        // 16 with 1001.
        int[] flags = { 1, 2, 4, 8, 16, 32, 16 };
        int[] reasons = { 0, 0, 2, 0, 404, 0, 1001 };
        for (int i = 0; i < raw.length; i++) {
            cursor.moveToPosition(i);
            assertEquals(flags[i], cursor.getInt(1));
            assertEquals(reasons[i], cursor.getInt(2));
        }
        cursor.moveToFirst();
        assertEquals("file:///sdcard/a.apk", cursor.getString(5));
        cursor.moveToPosition(1);
        assertEquals("content://downloads/my_downloads/2", cursor.getString(5));
    }

    @Test
    public void rawStatusesMapToDownloadingPausedDoneAndCancelled() {
        int[] raw = { 190, 192, 193, 200, 404, 490 };
        int[] mapped = { 0, 0, 1, 2, 1, 5 };
        for (int i = 0; i < raw.length; i++) {
            assertEquals(mapped[i], AppUtils.mapErrorCode(raw[i]));
        }
    }

    @Test
    public void progressTextTakesItsUnitFromTheFileSize() {
        // The total picks the unit and the done count is scaled the same way. 3145728 / 1048576 =
        // 3.0 M, with 524288 as 0.5; 2048 / 1024 = 2.0 K, with 1536 as 1.5; a total of 1000 stays
        // in bytes.
        assertEquals("0.5/3.0M", AppUtils.formatProgress(524288, 3145728));
        assertEquals("512.0/1000.0B", AppUtils.formatProgress(512, 1000));
        assertEquals("1.5/2.0K", AppUtils.formatProgress(1536, 2048));
    }
}
