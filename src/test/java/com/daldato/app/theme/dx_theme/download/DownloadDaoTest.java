/*
 * Checks that DownloadDao.getExtras finds rows by the download ID passed to addDownload, not by
 * the row ID it returns. The second row is given the first row's returned ID as its download ID,
 * and the unused ID 99 must find nothing.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {

    @Test
    public void extrasAreFoundByDownloadIdNotByRecordId() {
        Harness h = Harness.start();
        DownloadDao dao = DownloadDao.getInstance(h.app);
        long first = dao.addDownload("market", "A", "extras of 7", 7);
        dao.addDownload("market", "B", "extras of 1", first);

        assertEquals("extras of 7", dao.getExtras(null, 7));
        assertEquals("extras of 1", dao.getExtras(null, first));
        assertNull(dao.getExtras(null, 99));
    }
}
