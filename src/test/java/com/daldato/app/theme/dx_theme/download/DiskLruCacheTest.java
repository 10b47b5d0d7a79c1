/*
 * Exercises the disk cache directly and through ImageCache: entries kept across a reopen,
 * unfinished edits dropped, eviction of the least recently used entry by byte size, failed edits
 * discarded, ImageCache's size limit, and its release of waiting readers. The put, write and get
 * helpers drive DiskLruCache.edit, DiskCacheEditor.newOutputStream and
 * DiskCacheSnapshot.getInputStream, always on value index 0.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiskLruCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The cache trims on the app's low-priority executor. */
    @Before
    public void executors() {
        AppContext.init(RuntimeEnvironment.getApplication(), "test", null);
        TaskExecutor.init();
    }

    @Test
    public void entriesSurviveReopeningAndUnfinishedEditsDoNot() throws IOException {
        File dir = folder.getRoot();
        DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 1000);
        put(cache, "kept", "12345");
        // This edit gets a value but neither a commit nor an abort; after the reopen both the
        // entry and its dropped.0.tmp file must be gone.
        DiskCacheEditor open = cache.edit("dropped");
        write(open, "abc");
        cache.flush();

        DiskLruCache reopened = DiskLruCache.open(dir, 1, 1, 1000);
        assertEquals("12345", get(reopened, "kept"));
        assertNull(reopened.get("dropped"));
        assertFalse(new File(dir, "dropped.0.tmp").exists());
        reopened.close();

        // Overwriting the journal with text that is not a journal must make the next open lose
        // even the committed entry "kept".
        FileWriter journal = new FileWriter(new File(dir, DiskLruCache.JOURNAL));
        journal.write("not a journal\n");
        journal.close();
        assertNull(DiskLruCache.open(dir, 1, 1, 1000).get("kept"));
    }

    @Test
    public void theLeastRecentlyUsedEntriesGoFirstAndFailedWritesAreDropped() throws IOException {
        // The limit is 25 and each value is 10 bytes, so the third put brings the total to 30 and
        // one entry must go. Reading a just before c is put leaves b as the least recently used,
        // so b is the one removed.
        DiskLruCache cache = DiskLruCache.open(folder.getRoot(), 1, 1, 25);
        put(cache, "a", "0123456789");
        put(cache, "b", "0123456789");
        get(cache, "a");
        put(cache, "c", "0123456789");
        cache.flush();
        assertEquals("0123456789", get(cache, "a"));
        assertNull(cache.get("b"));
        assertEquals("0123456789", get(cache, "c"));

        DiskCacheEditor failed = cache.edit("d");
        write(failed, "x");
        // hasErrors is set by hand just before commit; the commit must then leave no entry for d.
        failed.hasErrors = true;
        failed.commit();
        assertNull(cache.get("d"));
    }

    /** The image cache keeps to its configured size, and a cache that does not open keeps no reader waiting. */
    @Test
    public void theImageCacheKeepsToItsSizeAndReleasesReadersWhenItCannotOpen() throws Exception {
        ImageCacheParams params = new ImageCacheParams(RuntimeEnvironment.getApplication(), "images");
        params.cacheDir = folder.newFolder("images");
        // A size of 1 is smaller than any stored bitmap, so the icon must be evicted. Because the
        // trim runs on the executor, the loop polls getBitmap for up to five seconds instead of
        // checking once.
        params.diskCacheSize = 1;
        ImageCache cache = new ImageCache(params);
        cache.initDiskCache();
        cache.addBitmapToCache(true, "icon", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), false, true);
        long end = System.currentTimeMillis() + 5000;
        while (cache.getBitmap("icon") != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNull(cache.getBitmap("icon"));

        // The second cache never opens its disk cache. The reader starts 100 ms before
        // initDiskCache so that it is already inside getBitmap when init runs, and it must end
        // within two seconds.
        params.diskCacheEnabled = false;
        ImageCache closed = new ImageCache(params);
        Thread reader = new Thread(() -> closed.getBitmap("icon"));
        // Daemon, so a reader that never returns cannot keep the JVM alive after a failed run.
        reader.setDaemon(true);
        reader.start();
        Thread.sleep(100);
        closed.initDiskCache();
        reader.join(2000);
        assertFalse(reader.isAlive());
    }

    private static void put(DiskLruCache cache, String key, String value) throws IOException {
        DiskCacheEditor editor = cache.edit(key);
        write(editor, value);
        editor.commit();
    }

    private static void write(DiskCacheEditor editor, String value) throws IOException {
        OutputStream out = editor.newOutputStream(0);
        out.write(value.getBytes("UTF-8"));
        out.close();
    }

    private static String get(DiskLruCache cache, String key) throws IOException {
        DiskCacheSnapshot snapshot = cache.get(key);
        // A missing key gives a null snapshot and this helper would throw on it, so the tests
        // check absence with cache.get directly.
        String value = new String(snapshot.getInputStream(0).readAllBytes(), "UTF-8");
        snapshot.close();
        return value;
    }
}
