/*
 * Checks that the UNZIP_ASSETS broadcast extracts the theme into DX-Theme/theme/<package> on
 * external storage. It must set the hasUnziped preference and announce completion once with the
 * package name. A second broadcast must extract and announce nothing.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UnZipTest {

    @Test
    public void unzipAssetsExtractsTheThemeOnceAndAnnouncesIt() {
        Harness h = Harness.start();
        File theme = new File(Environment.getExternalStorageDirectory(), "DX-Theme/theme/" + h.app.getPackageName());

        h.app.sendBroadcast(new Intent("com.daldato.theme.action.UNZIP_ASSETS"));
        h.pump();

        assertTrue(new File(theme, "theme.xml").isFile());
        assertTrue(h.app.getSharedPreferences("unzip_data_pre", Context.MODE_PRIVATE).getBoolean("hasUnziped", false));
        assertEquals(1, finished(h));
        long written = new File(theme, "theme.xml").lastModified();

        h.app.sendBroadcast(new Intent("com.daldato.theme.action.UNZIP_ASSETS"));
        h.pump();
        assertEquals(1, finished(h));
        // An unchanged modification time shows theme.xml was not rewritten the second time.
        assertEquals(written, new File(theme, "theme.xml").lastModified());
    }

    /**
     * Counts every FINISH_UNZIP_ASSETS broadcast sent so far and fails if any lacks this app's
     * package as PKG_EXTRA. The count is cumulative, so 1 after the second broadcast means no new
     * one.
     */
    private static int finished(Harness h) {
        int count = 0;
        for (Intent intent : shadowOf(h.app).getBroadcastIntents()) {
            if ("com.daldato.theme.action.FINISH_UNZIP_ASSETS".equals(intent.getAction())) {
                assertEquals(h.app.getPackageName(), intent.getStringExtra("com.daldato.app.theme.dx_theme.PKG_EXTRA"));
                count++;
            }
        }
        return count;
    }
}
