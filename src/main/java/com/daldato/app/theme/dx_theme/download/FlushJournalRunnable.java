/*
 * Under the cache's monitor, this either rebuilds the journal and resets opCount when
 * isRebuildRequired returns true, or just flushes the journal writer; it does nothing when
 * journalWriter is null.
 */
package com.daldato.app.theme.dx_theme.download;

import java.io.IOException;

class FlushJournalRunnable implements Runnable {
    final DiskLruCache owner;

    FlushJournalRunnable(DiskLruCache cache) {
        owner = cache;
    }

    @Override
    public void run() {
        // Any IOException from the rebuild or the flush is caught and ignored below, so the run
        // ends quietly.
        try {
            synchronized (owner) {
                if (owner.journalWriter != null) {
                    if (owner.isRebuildRequired()) {
                        if (AppConfig.DEBUG) {
                            DebugLog.info("force flush journal " + owner.directory + ", redundantOpCount=" + owner.opCount + ", lruSize=" + owner.lruEntries.size());
                        }
                        owner.rebuildJournal();
                        // opCount is zeroed only after a successful rebuild; the debug line logs
                        // it as the redundant operation count.
                        owner.opCount = 0;
                    } else {
                        owner.journalWriter.flush();
                    }
                }
            }
        } catch (IOException e) {
        }
    }
}
