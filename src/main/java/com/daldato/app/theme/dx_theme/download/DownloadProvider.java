/*
 * Content provider over a private SQLite file holding a downloads table and a records table. init
 * must run before any request: it finds this provider's authority in the package's providers,
 * publishes it to DownloadsContract and DownloadRecords, and fills the static matcher. Until then
 * every URI fails to match and table() throws. Each operation maps the URI to a code, picks the
 * table, and for an id URI prepends an _id condition; writes that change rows notify the table's
 * content URI, so observers of the table and cursors from any of its paths see every change.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The downloads and the download records, in one SQLite database. Paths: my_downloads and
 * all_downloads (the same table), download_records; each with "/id" for one row.
 */
public class DownloadProvider extends ContentProvider {

    /**
     * Codes: 1 is the downloads table, 2 one download, 3 the records table, 4 one record;
     * my_downloads and all_downloads share codes 1 and 2.
     */
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase database;

    /**
     * Points DownloadsContract and DownloadRecords at the authority the manifest gives this
     * provider.
     */
    public static void init(Application app) {
        String authority = null;
        try {
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers;
            // Keeps the last provider entry whose class is DownloadProvider or a subclass.
            for (int i = 0; providers != null && i < providers.length; i++) {
                if (DownloadProvider.class.isAssignableFrom(Class.forName(providers[i].name))) {
                    authority = providers[i].authority;
                }
            }
        } catch (Exception e) {
            // A provider class that cannot be loaded, or a missing package, ends init here and
            // leaves the URIs and the matcher unset.
            DebugLog.error("no download provider", e);
            return;
        }
        DownloadsContract.setAuthority(authority);
        DownloadRecords.CONTENT_URI = Uri.parse("content://" + authority + "/download_records");
        matcher.addURI(authority, "my_downloads", 1);
        matcher.addURI(authority, "my_downloads/#", 2);
        matcher.addURI(authority, "all_downloads", 1);
        matcher.addURI(authority, "all_downloads/#", 2);
        matcher.addURI(authority, "download_records", 3);
        matcher.addURI(authority, "download_records/#", 4);
    }

    @Override
    public boolean onCreate() {
        // Opening creates the file on first use; the IF NOT EXISTS statements below keep existing
        // rows on later starts.
        database = getContext().openOrCreateDatabase("downloads.db", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, "
                + "_data TEXT, notificationpackage TEXT, title TEXT, status INTEGER DEFAULT 190, "
                + "current_bytes INTEGER DEFAULT 0, total_bytes INTEGER DEFAULT 0, lastmod INTEGER DEFAULT 0, "
                + "destination INTEGER DEFAULT 0, mimetype TEXT, scanned INTEGER DEFAULT 0, "
                + "visibility INTEGER DEFAULT 0, entity TEXT, deleted INTEGER DEFAULT 0)");
        // A record's package counts as valid until parsing its apk fails.
        database.execSQL("CREATE TABLE IF NOT EXISTS records (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "download_id INTEGER, source TEXT, title TEXT, extras TEXT, icon_path TEXT, pkg_name TEXT, "
                + "class_name TEXT, version_code INTEGER DEFAULT 0, pkg_validate INTEGER DEFAULT 1)");
        return true;
    }

    private static String table(int match) {
        if (match == 1 || match == 2) {
            return "downloads";
        } else if (match == 3 || match == 4) {
            return "records";
        }
        // Reached for NO_MATCH (-1), which includes any URI seen before init.
        throw new IllegalArgumentException("unknown uri");
    }

    private static Uri tableUri(int match) {
        // Codes 1 and 2 notify the downloads URI and codes 3 and 4 the records URI, whichever path
        // the caller used.
        return match <= 2 ? DownloadsContract.CONTENT_URI : DownloadRecords.CONTENT_URI;
    }

    private static String where(Uri uri, int match, String selection) {
        if (match == 2 || match == 4) {
            // For my_downloads/7 with selection status=? the clause becomes _id=? AND (status=?);
            // the parentheses keep an OR in the caller's selection inside the id condition.
            return "_id=?" + (selection == null ? "" : " AND (" + selection + ")");
        }
        return selection;
    }

    private static String[] whereArgs(Uri uri, int match, String[] args) {
        if (match != 2 && match != 4) {
            return args;
        }
        // Makes one slot more than the caller's arguments so the id lines up with the leading
        // _id=?; my_downloads/7 with {"192"} gives {"7", "192"}.
        String[] all = new String[args == null ? 1 : args.length + 1];
        all[0] = String.valueOf(ContentUris.parseId(uri));
        for (int i = 1; i < all.length; i++) {
            all[i] = args[i - 1];
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matcher.match(uri);
        Cursor cursor = database.query(table(match), projection, where(uri, match, selection),
                whereArgs(uri, match, selectionArgs), null, null, sortOrder);
        // Points the cursor at the table URI, which insert, update and delete notify, so the
        // cursor is told of any change to the table.
        cursor.setNotificationUri(getContext().getContentResolver(), tableUri(match));
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = matcher.match(uri);
        long id = database.insert(table(match), null, values);
        // SQLite returns -1 when the insert fails; the null result makes DownloadEngine.enqueue
        // throw.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(tableUri(match), null);
        // Appends the id to the URI the caller used, so an insert through all_downloads returns an
        // all_downloads row URI.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = matcher.match(uri);
        int count = database.delete(table(match), where(uri, match, selection), whereArgs(uri, match, selectionArgs));
        // Nothing is notified when no row matched.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(tableUri(match), null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = matcher.match(uri);
        int count = database.update(table(match), values, where(uri, match, selection),
                whereArgs(uri, match, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(tableUri(match), null);
        }
        return count;
    }
}
