/*
 * Runs real downloads through DownloadManager against the harness server: one to a path with no
 * body, four held transfers to check how many run at once, and a pause and resume against a server
 * that then ignores Range. Statuses are polled through waitFor, and complete finds the broadcast
 * the app sends when a download ends.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DownloadTransferTest {

    /**
     * A failed transfer ends with the server's status and installs nothing; a resume against a
     * server that sends the whole file again starts the file afresh; at most three run at once.
     */
    @Test
    public void failuresRestartsAndTheLimitOfThree() throws Exception {
        Harness h = Harness.start();
        // The served URL is changed to /gone.apk, a path with no body, so the server answers 404
        // and the download must end with that status.
        long missing = Harness.download(h.serve("/missing.apk", new byte[0]).replace("missing", "gone"), "Gone",
                "market", 2);
        assertTrue(h.waitFor(() -> DownloadManager.getInstance().getStatus(missing) == 404));
        assertTrue(h.waitFor(() -> complete(h) != null));
        assertEquals(404, complete(h).getIntExtra("extra_download_status", 0));
        assertFalse(Files.exists(Paths.get(ThemeConstants.apkPath)));
        assertNull(h.nextActivity(Intent.ACTION_VIEW));

        byte[] apk = Harness.apk();
        // The four URLs differ only by their query, and the handler matches on path alone, so all
        // get /a.apk. Each body is held at a quarter, so every started transfer stays running
        // until the gate opens.
        h.holds.put("/a.apk", apk.length / 4);
        long[] ids = new long[4];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Harness.download(h.serve("/a.apk", apk) + "?" + i, "A" + i, "market", 2);
        }
        assertTrue(h.waitFor(() -> running(ids) == 3));
        assertEquals(190, DownloadManager.getInstance().getStatus(ids[3]));

        DownloadManager.getInstance().engine.pause(ids[0]);
        // From here every request gets 200 and the whole file from byte 0. The resume of ids[0]
        // must therefore start the file afresh, and the byte-for-byte comparison shows no earlier
        // bytes were kept in front.
        h.ignoreRange = true;
        h.gate.countDown();
        // ids[3] finishing shows the fourth download got a slot once the others had left.
        assertTrue(h.waitFor(() -> !DownloadQueue.getInstance().isQueued(ids[0])
                && DownloadManager.getInstance().getStatus(ids[3]) == 200));
        DownloadManager.getInstance().engine.resume(ids[0]);
        assertTrue(h.waitFor(() -> DownloadManager.getInstance().getStatus(ids[0]) == 200));
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(DownloadManager.getInstance().getFilePath(ids[0]))));
        h.stop();
    }

    private static int running(long[] ids) {
        int count = 0;
        for (long id : ids) {
            // 192 is the status this test counts as running.
            count += DownloadManager.getInstance().getStatus(id) == 192 ? 1 : 0;
        }
        return count;
    }

    private static Intent complete(Harness h) {
        for (Intent intent : shadowOf(h.app).getBroadcastIntents()) {
            if ("android.intent.action.dianxin.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
