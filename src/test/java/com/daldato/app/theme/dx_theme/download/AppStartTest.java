/*
 * A Robolectric test that starts the app through Harness. It checks that the downloads provider
 * answers an empty query, drives a finished-status notification through to the stats, and checks
 * the label of ThemeMain's Use button.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsWithDownloadsAndThemeMainShowsUse() throws Exception {
        Harness h = Harness.start();
        assertTrue(h.app instanceof ThemeApplication);

        // the provider answers on the manifest's authority, through the shared engine
        Cursor cursor = DownloadManager.getInstance().engine.query(new DownloadQuery());
        assertNotNull(cursor);
        // A freshly started app has no download rows.
        assertEquals(0, cursor.getCount());
        cursor.close();

        // the status listener that AppInitTask registers reports a finished download (unknown ids count
        // as hidden, so as an automatic one)
        AppInfo done = new AppInfo();
        done.status = 2;
        DownloadManager.getInstance().notifyListeners(done);
        assertTrue(h.waitFor(() -> h.stats().contains("download_auto")));

        ThemeMain main = Robolectric.buildActivity(ThemeMain.class).setup().get();
        // setup takes the activity through create, start and resume before the button label is
        // read.
        assertEquals(h.app.getString(R.string.lockscreen_use_btn), main.useButton.getText().toString());
    }
}
