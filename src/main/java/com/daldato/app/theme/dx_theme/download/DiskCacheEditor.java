/*
 * Handed out by DiskLruCache.edit for one key; each newOutputStream writes to that key's dirty
 * file for the index, and commit lets the cache publish or discard them.
 */
package com.daldato.app.theme.dx_theme.download;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the values of one cache entry; nothing is visible to readers before commit.
 */
public class DiskCacheEditor {
    final DiskLruCache cache;
    final String key;
    /**
     * Not set in this class; commit publishes only while it is still false.
     */
    boolean hasErrors = false;

    DiskCacheEditor(DiskLruCache cache, String key) {
        this.cache = cache;
        this.key = key;
    }

    public OutputStream newOutputStream(int index) throws IOException {
        return new ErrorTrackingOutputStream(this, new FileOutputStream(cache.dirtyFile(key, index)));
    }

    /**
     * Publishes the written values, or drops them when a write failed.
     */
    public void commit() throws IOException {
        cache.completeEdit(this, !hasErrors);
    }
}
