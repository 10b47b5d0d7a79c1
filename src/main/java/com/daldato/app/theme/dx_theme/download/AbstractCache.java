/*
 * Subclasses share one static ObjectCache; init creates it under the class lock only while shared
 * is null, so repeat calls keep the first one.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * Base of the in-memory caches. init prepares the object cache they share.
 */
abstract class AbstractCache {

    static ObjectCache shared = null;

    public abstract void clear();

    public static void init() {
        synchronized (AbstractCache.class) {
            if (shared == null) {
                shared = new ObjectCache();
            }
        }
    }
}
