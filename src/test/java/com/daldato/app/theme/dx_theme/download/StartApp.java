/*
 * Runs the app under Robolectric and saves one screen as a PNG, chosen by the screen system
 * property. The network is set to mobile, and the launcher apk is served held at two fifths of its
 * length. For manager, a finished wallpaper and a launcher download queued through
 * DownloadController are awaited until DownloadDao lists both, then the manager activity is shown.
 * Otherwise ThemeMain is shown; for downloading, the use button is pressed and the test waits
 * until its text ends in a nonzero percent. The capture loop then redraws repeatedly, so later
 * frames overwrite earlier ones.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the app under Robolectric, doing the system's part, and
 * writes target/screen-NAME.png. -Dscreen=theme (default) shows the theme screen as the launcher
 * opens it, downloading the same screen during the launcher download, manager the download
 * manager with one running and one finished download. The download server is a local one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "theme");
        Harness h = Harness.start();
        h.network(ConnectivityManager.TYPE_MOBILE);
        byte[] apk = Harness.apk();
        String apkUrl = h.launcher(apk, apk.length * 2 / 5);
        Activity shown;
        if ("manager".equals(screen)) {
            long finished = Harness.download(h.serve("/wallpaper.png", Harness.png(Color.rgb(0, 150, 136))),
                    "Wallpaper", "dxhot", 4);
            DownloadController.getInstance(h.app).enqueue(apkUrl, h.app.getString(R.string.dxhome_title), "theme", true);
            // DownloadDao must list exactly two downloads, the wallpaper and the launcher, before
            // the screen is built, so that both rows appear.
            assertTrue(h.waitFor(() -> DownloadManager.getInstance().getStatus(finished) == 200
                    && DownloadDao.getInstance(h.app).getDownloads(null).size() == 2));
            shown = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        } else {
            ThemeMain main = Robolectric.buildActivity(ThemeMain.class).setup().get();
            if ("downloading".equals(screen)) {
                main.useButton.performClick();
                // The pattern needs a space, then a number without a leading zero, then %;
                // "Downloading 40%" matches but "Downloading 0%" does not, so progress has
                // started.
                assertTrue(h.waitFor(() -> main.useButton.getText().toString().matches(".* [1-9][0-9]*%")));
            }
            shown = main;
        }
        // lets the list load and the icons fade in, which starts at their first draw
        for (int i = 0; i < 20; i++) {
            // Each pass pumps pending work, overwrites the same file and advances the main looper
            // by 100 ms, so the kept frame is the twentieth, about 2000 ms of looper time in.
            h.pump();
            shoot(shown, "target/screen-" + screen + ".png");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads time to deliver, since idleFor moves only
            // the main looper's clock.
            Thread.sleep(50);
        }
        h.stop();
    }

    static void shoot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already have a laid-out size, because createBitmap rejects a width
        // or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG output is lossless; the quality value 100 is passed as is.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
