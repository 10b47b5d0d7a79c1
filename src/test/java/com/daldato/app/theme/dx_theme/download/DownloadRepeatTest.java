/*
 * Sends real downloads through the app against the harness server to check what happens when a URL
 * is enqueued again. A paused download resumes under the same ID, and a restart of a running
 * transfer cancels and replaces its own row without reporting it to listeners. A URL that is a
 * prefix of another URL leaves that other download and its file alone. drain waits on the app's
 * named handler threads, and status reads the current status from DownloadManager.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadRepeatTest {

    /**
     * Asking again for a paused download resumes it; restarting a URL replaces its own row and
     * stops watching it; a URL leaves the downloads of longer URLs that hold it alone.
     */
    @Test
    public void repeatsResumeAndRestartsReplaceOnlyTheirOwnRow() throws Exception {
        Harness h = Harness.start();
        byte[] apk = Harness.apk();
        DownloadController controller = DownloadController.getInstance(h.app);
        String pausedUrl = h.serve("/p.apk", apk);
        long paused = controller.enqueue(pausedUrl, "P", "market", true);
        // The download is paused through the engine first, so the second enqueue meets a paused
        // row and must return the same ID instead of a new one.
        DownloadManager.getInstance().engine.pause(paused);
        assertEquals(paused, controller.enqueue(pausedUrl, "P", "market", true));
        assertTrue(h.waitFor(() -> status(paused) == 200));

        // The body stops at a quarter until the gate opens, so the first transfer is still running
        // (192) when the restart comes.
        h.holds.put("/r.apk", apk.length / 4);
        String url = h.serve("/r.apk", apk);
        long first = Harness.download(url, "R", "market", 2);
        assertTrue(h.waitFor(() -> status(first) == 192 && ManagerPauseCancelTest.records(h, first) == 1));
        drain("UpdateDownloadService");
        drain("internal");
        Set<Long> reported = ConcurrentHashMap.newKeySet();
        // The listener is added only after both drains, so it records only what happens from the
        // restart on.
        DownloadManager.getInstance().addDownloadListener(info -> reported.add(info.downloadId));
        long second = Harness.download(url, "R", "market", 2);
        // the row goes once the queries of its cancel have run; a watched row would then report
        drain("internal");
        assertTrue(h.waitFor(() -> status(first) == 491));
        drain("internal");
        assertFalse(reported.contains(first));
        h.gate.countDown();
        assertTrue(h.waitFor(() -> status(second) == 200));

        String shorter = h.serve("/s.apk", apk);
        // The longer URL holds the shorter one followed by a query. It completes first, and the
        // shorter URL's own download must then leave its status and file untouched.
        long longer = Harness.download(shorter + "?v=2", "S2", "market", 2);
        assertTrue(h.waitFor(() -> status(longer) == 200));
        String longerFile = DownloadManager.getInstance().getFilePath(longer);
        long own = Harness.download(shorter, "S", "market", 2);
        assertTrue(h.waitFor(() -> status(own) == 200));
        assertEquals(200, status(longer));
        assertTrue(new File(longerFile).exists());
        h.stop();
    }

    /** Waits for what is already posted to the named handler thread: the status queries, the service's intents. */
    private static void drain(String name) throws InterruptedException {
        // Each thread with the given name is cast to HandlerThread. A latch posted to its looper
        // only counts down after every message posted before it has run.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (name.equals(thread.getName())) {
                CountDownLatch done = new CountDownLatch(1);
                new Handler(((HandlerThread) thread).getLooper()).post(done::countDown);
                assertTrue(done.await(5, TimeUnit.SECONDS));
            }
        }
    }

    private static int status(long id) {
        return DownloadManager.getInstance().getStatus(id);
    }
}
