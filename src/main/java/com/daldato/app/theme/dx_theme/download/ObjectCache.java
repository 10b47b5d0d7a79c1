/*
 * An AbstractCache holding a HashMap and a WeakHashMap of entries, plus a keys array that starts
 * as null.
 */
package com.daldato.app.theme.dx_theme.download;

import java.util.HashMap;
import java.util.WeakHashMap;

class ObjectCache extends AbstractCache {
    HashMap entries;
    WeakHashMap weakEntries;
    String[] keys;

    ObjectCache() {
        entries = new HashMap();
        weakEntries = new WeakHashMap();
        keys = null;
    }

    @Override
    public void clear() {}
}
