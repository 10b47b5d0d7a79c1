/*
 * Checks which launcher back opens from a fresh ThemeMain as home activities are added. With only
 * dxhome registered for MAIN and HOME, the back intent targets its component, and once dxlauncher
 * is added it becomes the target. A package whose filter uses the custom HOME action then wins:
 * back starts that package with ACTION_MAIN and passes this app's package name as the
 * selected-theme extra.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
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
public class ThemeBackTest {

    @Test
    public void backOpensTheLauncherThatHandlesHomeElseDxLauncherElseDxHome() {
        Harness h = Harness.start();
        ShadowPackageManager pm = shadowOf(h.app.getPackageManager());
        ComponentName dxhome = addHome(pm, "com.daldato.dxhome", Intent.ACTION_MAIN);
        assertEquals(dxhome, back(h).getComponent());

        ComponentName dxlauncher = addHome(pm, "com.daldato.dxlauncher", Intent.ACTION_MAIN);
        assertEquals(dxlauncher, back(h).getComponent());

        addHome(pm, "com.daldato.other", "com.daldato.intent.action.HOME");
        Intent home = back(h);
        assertEquals("com.daldato.other", home.getPackage());
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertEquals(h.app.getPackageName(), home.getStringExtra("Theme_details_selected_pkg"));
    }

    /**
     * Registers pkg + ".Home" with a filter for the given action and the HOME and DEFAULT
     * categories; implicit activity resolution matches only filters that include DEFAULT.
     */
    private static ComponentName addHome(ShadowPackageManager pm, String pkg, String action) {
        ComponentName home = new ComponentName(pkg, pkg + ".Home");
        pm.addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(home, filter);
        return home;
    }

    /**
     * A new ThemeMain is built for each check, so back is decided from the packages present at
     * that moment; the started activity is read from the application shadow.
     */
    private static Intent back(Harness h) {
        ThemeMain main = Robolectric.buildActivity(ThemeMain.class).setup().get();
        main.onBackPressed();
        return shadowOf(h.app).getNextStartedActivity();
    }
}
