/*
 * Forwards every stream call to the wrapped stream. Instead of throwing, it records any
 * IOException by setting hasErrors on the owning DiskCacheEditor, which callers must check after
 * writing and closing.
 */
package com.daldato.app.theme.dx_theme.download;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ErrorTrackingOutputStream extends FilterOutputStream {
    final DiskCacheEditor owner;

    ErrorTrackingOutputStream(DiskCacheEditor editor, OutputStream out) {
        super(out);
        owner = editor;
    }

    @Override
    public void write(int i) {
        try {
            out.write(i);
        } catch (IOException e) {
            owner.hasErrors = true;
        }
    }

    @Override
    public void write(byte buffer[], int i, int j) {
        try {
            // Writes the whole range in one call, instead of the per-byte loop FilterOutputStream
            // would otherwise use.
            out.write(buffer, i, j);
        } catch (IOException e) {
            owner.hasErrors = true;
        }
    }

    @Override
    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            owner.hasErrors = true;
        }
    }

    @Override
    public void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            owner.hasErrors = true;
        }
    }
}
