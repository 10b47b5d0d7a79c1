/*
 * Under the cache's monitor, trims the cache to its size limit, then rebuilds the journal and
 * zeroes opCount when isRebuildRequired returns true. With a null journalWriter it does nothing,
 * and it returns null in every case.
 */
package com.daldato.app.theme.dx_theme.download;

import java.io.IOException;
import java.util.concurrent.Callable;

class TrimJournalCallable implements Callable {
    final DiskLruCache owner;

    TrimJournalCallable(DiskLruCache cache) {
        owner = cache;
    }

    @Override
    public Void call() throws IOException {
        synchronized (owner) {
            if (owner.journalWriter != null) {
                // Trimming comes first, so the rebuild check sees the operations the trim
                // performed.
                owner.trimToSize();
                if (owner.isRebuildRequired()) {
                    owner.rebuildJournal();
                    owner.opCount = 0;
                }
            }
        }
        return null;
    }
}
