/*
 * Checks that the downloads content provider answers with the downloads held by DownloadManager's
 * engine. A request with a title, a source and setUnselected(true) is enqueued on the engine. The
 * my_downloads Uri is then queried for id, uri, title, notificationpackage, status and visibility.
 * It is queried again for that single id with a status selection.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    @Test
    public void theProviderAnswersWithTheEnginesDownloads() {
        Harness h = Harness.start();
        SystemDownloadRequest request = new SystemDownloadRequest(Uri.parse("http://127.0.0.1:9/dxhome.apk"));
        request.setAppName("DX Home");
        request.setDownloadSource("theme");
        request.setUnselected(true);
        long id = DownloadManager.getInstance().engine.enqueue(request);

        // The source set with setDownloadSource comes back in notificationpackage; status 190 and
        // visibility 0 are the values the test expects right after enqueue.
        Uri downloads = Uri.parse("content://com.daldato.app.theme.dx_theme.downloads/my_downloads");
        Cursor all = h.app.getContentResolver().query(downloads, new String[] { "_id", "uri", "title",
                "notificationpackage", "status", "visibility" }, null, null, null);
        assertTrue(all.moveToFirst());
        assertEquals(1, all.getCount());
        assertEquals(id, all.getLong(0));
        assertEquals("http://127.0.0.1:9/dxhome.apk", all.getString(1));
        assertEquals("DX Home", all.getString(2));
        assertEquals("theme", all.getString(3));
        assertEquals(190, all.getInt(4));
        assertEquals(0, all.getInt(5));
        all.close();

        // Appending the id gives a single-row Uri, and the status=? selection with 190 still
        // matches, so an id and a selection combine.
        Cursor one = h.app.getContentResolver().query(Uri.withAppendedPath(downloads, String.valueOf(id)),
                new String[] { "title" }, "status=?", new String[] { "190" }, null);
        assertEquals(1, one.getCount());
        one.close();
    }
}
