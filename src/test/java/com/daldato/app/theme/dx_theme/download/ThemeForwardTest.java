/*
 * Checks that when another package offers an activity for the theme-details action, ThemeMain
 * forwards to it instead of showing its own screen. The forwarding intent carries this app's
 * package name and a start-source value of 2, and the activity finishes without setting up its
 * button.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ThemeForwardTest {

    @Test
    public void aThemeDetailsHandlerGetsTheThemeAndThemeMainCloses() {
        Harness h = Harness.start();
        ShadowPackageManager pm = shadowOf(h.app.getPackageManager());
        ComponentName details = new ComponentName("com.daldato.dxhome", "com.daldato.dxhome.Details");
        pm.addActivityIfNotPresent(details);
        IntentFilter filter = new IntentFilter("daldato.intent.action.ThemeDetails");
        // Implicit startActivity resolution only matches filters that declare CATEGORY_DEFAULT, so
        // without it the handler would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(details, filter);

        ThemeMain main = Robolectric.buildActivity(ThemeMain.class).setup().get();

        Intent forward = shadowOf(main).getNextStartedActivity();
        assertEquals("daldato.intent.action.ThemeDetails", forward.getAction());
        assertEquals("com.daldato.dxhome", forward.getPackage());
        assertEquals(h.app.getPackageName(), forward.getStringExtra("Theme_details_selected_pkg"));
        assertEquals(2, forward.getIntExtra("START_DXHOME_FROM", 0));
        assertTrue(main.isFinishing());
        // A null useButton shows the layout was never set up before finishing.
        assertNull(main.useButton);
    }
}
