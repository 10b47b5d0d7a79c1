/*
 * Checks that ThemeStartService stops itself after handling one start command, given here with
 * flags 0 and start id 1.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeStartServiceTest {

    @Test
    public void aStartRequestStopsTheService() {
        ThemeStartService service = Robolectric.buildService(ThemeStartService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
