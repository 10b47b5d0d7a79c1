/*
 * Pairs a softly referenced cached value with its size and owning ImageCache.
 */
package com.daldato.app.theme.dx_theme.download;

import java.lang.ref.SoftReference;

class CacheEntry {

	final ImageCache cache;
	SoftReference value;
	int size;

	CacheEntry(ImageCache imageCache) {
		cache = imageCache;
	}
}
