/*
 * Holds one stream per value index, in order; getInputStream hands back the held stream without
 * reopening it, and close closes every stream, skipping null ones.
 */
package com.daldato.app.theme.dx_theme.download;

import java.io.Closeable;
import java.io.InputStream;

/**
 * The values of one cache entry, open for reading.
 */
public class DiskCacheSnapshot implements Closeable {
    private final InputStream[] streams;

    DiskCacheSnapshot(InputStream[] streams) {
        this.streams = streams;
    }

    public InputStream getInputStream(int index) {
        return streams[index];
    }

    @Override
    public void close() {
        for (InputStream in : streams) {
            AppContext.closeQuietly(in);
        }
    }
}
