/*
 * Checks the exact lines the stats replacement keeps for a sequence of StatManager calls. Each
 * call adds one pipe-separated line in call order, starting with the session start, and h.stats
 * returns them joined by newlines.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    @Test
    public void statManagerReportsAreKeptByTheStatsReplacement() {
        Harness h = Harness.start();
        StatManager.startSession();
        StatManager.reportInstall("com.android.vending");
        StatManager.reportAutoStart();
        StatManager.reportOperation("start_download");
        StatManager.reportDesktopSlot("download_active");

        assertEquals("prod|start|1|\n"
                + "prod|IS|0|{\"installer\":\"com.android.vending\",\"count\":1}\n"
                + "prod|AS|1|\n"
                + "prod|CU|0|{\"op\":\"start_download\"}\n"
                + "prod|DS|0|{\"position\":\"download_active\",\"count\":1}\n", h.stats());
    }
}
