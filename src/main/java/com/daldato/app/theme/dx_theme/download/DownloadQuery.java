/*
 * Holds an optional row id and turns it into a provider query whose rows come back newest first,
 * wrapped in DownloadCursor.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Selects downloads, all of them or one by id.
 */
public class DownloadQuery {
    /**
     * -1 means no id, and runQuery then selects every row.
     */
    private long id = -1;

    public DownloadQuery setId(long id) {
        this.id = id;
        return this;
    }

    /**
     * The rows under the column names of DownloadEngine.projection, or null when the provider
     * answers nothing.
     */
    public Cursor runQuery(ContentResolver resolver, String[] projection, Uri baseUri) {
        String selection = id == -1 ? null : "_id=?";
        String[] args = id == -1 ? null : new String[] { String.valueOf(id) };
        // Sorted by lastmod, with the most recently changed row first.
        Cursor cursor = resolver.query(baseUri, projection, selection, args, "lastmod DESC");
        return cursor == null ? null : new DownloadCursor(cursor, baseUri);
    }
}
