/*
 * An LruCache without a sizeOf override, so maxSize counts entries; clear evicts all of them.
 */
package com.daldato.app.theme.dx_theme.download;

import android.util.LruCache;

class MemoryCache extends LruCache {

    MemoryCache(int maxSize) {
        super(maxSize);
    }

    public void clear() {
        evictAll();
    }
}
