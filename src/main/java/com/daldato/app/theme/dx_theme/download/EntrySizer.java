package com.daldato.app.theme.dx_theme.download;

class EntrySizer extends MemoryCache {

	final ImageCache cache;

	/**
	 * Each entry is weighed by its own stored size field.
	 */
	EntrySizer(ImageCache imagecache, int size) {
		super(size);
		cache = imagecache;
	}

	@Override
	protected int sizeOf(Object obj, Object obj1) {
		return entrySize((String) obj, (CacheEntry) obj1);
	}

	protected int entrySize(String s, CacheEntry cacheentry) {
		return cacheentry.size;
	}
}
