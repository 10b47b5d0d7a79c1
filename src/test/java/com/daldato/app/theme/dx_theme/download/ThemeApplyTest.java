/*
 * Checks that pressing use while the launcher package is installed sends the theme broadcast and
 * closes the screen. The last APPLY_THEME broadcast must carry this package name, the
 * app_show_name label, status_type 1, data_type 0 and category 0. A ProgressDialog must be showing
 * and the activity must be finishing.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeApplyTest {

    @Test
    public void useWithLauncherInstalledAppliesTheThemeAndCloses() {
        Harness h = Harness.start();
        h.installPackage("com.daldato.dxhome");
        ThemeMain main = Robolectric.buildActivity(ThemeMain.class).setup().get();

        main.useButton.performClick();

        Intent apply = null;
        // The loop keeps the last matching broadcast; if none is sent, apply stays null and the
        // first assertion throws.
        for (Intent intent : shadowOf(h.app).getBroadcastIntents()) {
            if ("com.daldato.dxhome.APPLY_THEME".equals(intent.getAction())) {
                apply = intent;
            }
        }
        assertEquals(h.app.getPackageName(), apply.getCharSequenceExtra("packageName").toString());
        assertEquals(h.app.getString(R.string.app_show_name), apply.getCharSequenceExtra("themeName").toString());
        assertEquals(1, apply.getIntExtra("status_type", -1));
        assertEquals(0, apply.getIntExtra("data_type", -1));
        assertEquals(0, apply.getIntExtra("category", -1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        assertTrue(main.isFinishing());
    }
}
