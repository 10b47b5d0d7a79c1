/*
 * Checks that a history row's icon is decoded from disk once and then served from ImageCache. A
 * wallpaper download is shown on a first manager screen until the centre pixel of its icon is
 * teal. That leaves a bitmap in the memory cache under the ImageRequestData key and a CLEAN line
 * for the hashed key in the DiskLruCache journal. The icon file is then overwritten with red, and
 * a second screen must still draw teal. The color helper renders the icon with native graphics to
 * sample it.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManagerIconTest {

    @Test
    public void anIconIsDecodedOnceThenServedFromTheCaches() throws Exception {
        Harness h = Harness.start();
        int teal = Color.rgb(0, 150, 136);
        long wallpaper = Harness.download(h.serve("/wallpaper.png", Harness.png(teal)), "Wallpaper", "dxhot", 4);
        // The record can exist before its iconPath is set, so the wait requires both the record
        // and a non-null iconPath.
        assertTrue(h.waitFor(() -> DownloadDao.getInstance(h.app).getDownloadInfo(wallpaper) != null
                && DownloadDao.getInstance(h.app).getDownloadInfo(wallpaper).iconPath != null));
        String icon = DownloadDao.getInstance(h.app).getDownloadInfo(wallpaper).iconPath;

        DownloadManagerActivity first = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        assertTrue(h.waitFor(() -> Harness.row(first, wallpaper) != null && color(h, Harness.row(first, wallpaper)) == teal));
        // Builds the cache key from the icon path with a null second argument, the key under which
        // the memory cache must now hold a bitmap.
        String key = new ImageRequestData(icon, null).cacheKey();
        assertNotNull(ImageCache.getInstance(h.app).getBitmapFromMemCache(key));
        File journal = new File(ImageCache.getFilesDirFile(h.app, "images"), DiskLruCache.JOURNAL);
        // The journal is polled rather than read once, because the disk entry is written after the
        // memory put.
        assertTrue(h.waitFor(() -> Harness.read(journal).contains("CLEAN " + ImageCache.hashKeyForDisk(key))));

        // a changed file is not decoded again: the next screen shows the cached icon
        Files.write(new File(icon).toPath(), Harness.png(Color.RED));
        DownloadManagerActivity second = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        assertTrue(h.waitFor(() -> Harness.row(second, wallpaper) != null));
        assertTrue(color(h, Harness.row(second, wallpaper)) == teal);
        h.stop();
    }

    /** The colour in the middle of the row's history icon, after any fade-in. */
    static int color(Harness h, DownloadManagerItem row) {
        View view = row.findViewById(R.id.download_history_icon);
        // The view is drawn twice, with 300 ms of main-looper time between the draws, so the
        // second draw shows the icon after any fade-in. The sampled pixel is the centre; a 100 by
        // 100 view, for example, gives (50, 50).
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
