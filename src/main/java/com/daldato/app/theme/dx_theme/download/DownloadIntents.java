/*
 * Builds an ACTION_VIEW intent for a download. It looks up the download's row through the download
 * engine and picks the data URI from the row's media type and the local URI's scheme. The intent
 * carries the flag that grants read permission on that URI.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class DownloadIntents {

    public static Intent createOpenIntent(Context context, long downloadId) {
        DownloadEngine engine = DownloadEngine.create(context);
        engine.setAccessAll(true);
        Cursor cursor = engine.query(new DownloadQuery().setId(downloadId));
        try {
            // An id with no row throws IllegalArgumentException, and the finally block still
            // closes the cursor.
            if (cursor.moveToFirst()) {
                Uri contentUri = getColumnUri(cursor, "local_uri");
                String filename = getColumnString(cursor, "local_filename");
                String mimeType = getColumnString(cursor, "media_type");
                Intent outIntent = new Intent("android.intent.action.VIEW");
                outIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Package archives get their local URI with the archive media type.
                if ("application/vnd.android.package-archive".equals(mimeType)) {
                    outIntent.setDataAndType(contentUri, mimeType);
                    contentUri = getColumnUri(cursor, "uri");
                } else if ("file".equals(contentUri.getScheme())) {
                    outIntent.setDataAndType(ContentUris.withAppendedId(DownloadsContract.CONTENT_URI, downloadId), mimeType);
                } else {
                    outIntent.setDataAndType(contentUri, mimeType);
                }
                return outIntent;
            } else {
                throw new IllegalArgumentException("Missing download " + downloadId);
            }
        } finally {
            cursor.close();
        }
    }

    private static String getColumnString(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static Uri getColumnUri(Cursor cursor, String column) {
        return Uri.parse(getColumnString(cursor, column));
    }

}
