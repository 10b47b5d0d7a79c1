/*
 * Makes MemoryCache size each entry by the size stored in its CacheEntry; keys are cast to String
 * and values to CacheEntry.
 */
package com.daldato.app.theme.dx_theme.download;

class EntrySizer extends MemoryCache {

	final ImageCache cache;

	EntrySizer(ImageCache imageCache, int size) {
		super(size);
		cache = imageCache;
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		// A key that is not a String, or a value that is not a CacheEntry, throws
		// ClassCastException here.
		return entrySize((String) key, (CacheEntry) value);
	}

	protected int entrySize(String key, CacheEntry entry) {
		return entry.size;
	}
}
