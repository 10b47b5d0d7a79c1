/*
 * Wraps a download-table cursor so callers see translated values. Reads of the status column
 * return a coarse state flag. Reads of the reason column derive an error or pause reason from that
 * same raw status. The local_uri column is rebuilt from the destination type. getInt goes through
 * getLong, so both getters translate alike, and other columns pass through unchanged.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

import java.io.File;

import static android.app.DownloadManager.ERROR_CANNOT_RESUME;
import static android.app.DownloadManager.ERROR_DEVICE_NOT_FOUND;
import static android.app.DownloadManager.ERROR_FILE_ALREADY_EXISTS;
import static android.app.DownloadManager.ERROR_FILE_ERROR;
import static android.app.DownloadManager.ERROR_HTTP_DATA_ERROR;
import static android.app.DownloadManager.ERROR_INSUFFICIENT_SPACE;
import static android.app.DownloadManager.ERROR_TOO_MANY_REDIRECTS;
import static android.app.DownloadManager.ERROR_UNHANDLED_HTTP_CODE;
import static android.app.DownloadManager.ERROR_UNKNOWN;
import static android.app.DownloadManager.PAUSED_QUEUED_FOR_WIFI;
import static android.app.DownloadManager.PAUSED_UNKNOWN;
import static android.app.DownloadManager.PAUSED_WAITING_FOR_NETWORK;
import static android.app.DownloadManager.PAUSED_WAITING_TO_RETRY;
import static android.app.DownloadManager.STATUS_FAILED;
import static android.app.DownloadManager.STATUS_PAUSED;
import static android.app.DownloadManager.STATUS_PENDING;
import static android.app.DownloadManager.STATUS_RUNNING;
import static android.app.DownloadManager.STATUS_SUCCESSFUL;

class DownloadCursor extends CursorWrapper {
    /**
     * Base URI of the download table, used to form a per-row content URI for destinations without
     * a stored file path.
     */
    private Uri uri;
    private Cursor cursor;

    public DownloadCursor(Cursor cursor, Uri uri) {
        super(cursor);
        this.uri = uri;
        this.cursor = cursor;
    }

    @Override
    public void close() {
        cursor.close();
    }

    @Override
    public int getInt(int col) {
        return (int) getLong(col);
    }

    @Override
    public long getLong(int col) {
        // The reason column's own value is never read; it is computed from the raw status. For
        // example, raw 195 gives PAUSED_WAITING_FOR_NETWORK and raw 404 comes back as 404.
        if (getColumnName(col).equals("reason")) {
            return mapReason(super.getInt(getColumnIndex("status")));
        } else if (getColumnName(col).equals("status")) {
            return mapStatusFlag(super.getInt(getColumnIndex("status")));
        } else {
            return super.getLong(col);
        }
    }

    @Override
    public String getString(int col) {
        if (getColumnName(col).equals("local_uri")) {
            return getLocalUri();
        } else {
            return super.getString(col);
        }

    }

    private String getLocalUri() {
        // This goes through the overridden getLong, which returns destination untranslated because
        // only reason and status are remapped.
        long destinationType = getLong(getColumnIndex("destination"));
        String localUri = null;

        // destinations 4, 0 and 6 keep their file path in the row
        if (destinationType == 4 ||
                destinationType == 0 ||
                destinationType == 6) {
            // return stored destination

            String localPath = getString(getColumnIndex("local_filename"));
            // A row without a stored local_filename yields null rather than a file URI.
            if (localPath == null) {
                return null;
            }

            localUri = Uri.fromFile(new File(localPath)).toString();
        } else {
            // return internal URI

            long downloadId = getLong(getColumnIndex("_id"));
            // Other destinations get the table URI with the row's _id appended, so _id 42 becomes
            // the table URI followed by /42.
            localUri = ContentUris.withAppendedId(uri, downloadId).toString();
        }

        return localUri;
    }


    private long mapReason(int status) {
        // Only failed and paused states carry a reason; pending, running, successful and the raw
        // 490 case all give 0.
        switch (mapStatusFlag(status)) {
            case STATUS_FAILED:
                return mapHttpStatusToError(status);
            case STATUS_PAUSED:
                return mapPausedReason(status);
            default:
                return 0;
        }
    }

    private long mapPausedReason(int status) {
        switch (status) {
            case 194:
                return PAUSED_WAITING_TO_RETRY;
            case 195:
                return PAUSED_WAITING_FOR_NETWORK;
            case 196:
                return PAUSED_QUEUED_FOR_WIFI;
            default:
                // Raw 193 counts as paused in mapStatusFlag but has no case here, so it gets
                // PAUSED_UNKNOWN.
                return PAUSED_UNKNOWN;
        }
    }

    private long mapHttpStatusToError(int status) {
        // HTTP client and server errors are passed through unchanged
        if (400 <= status && status < 488 || 500 <= status && status < 600) {
            return status;
        } else {
            switch (status) {
                case 492:
                    return ERROR_FILE_ERROR;
                case 488:
                    return ERROR_FILE_ALREADY_EXISTS;
                case 489:
                    return ERROR_CANNOT_RESUME;
                case 198:
                    return ERROR_INSUFFICIENT_SPACE;
                case 493:
                case 494:
                    return ERROR_UNHANDLED_HTTP_CODE;
                case 495:
                    return ERROR_HTTP_DATA_ERROR;
                case 497:
                    return ERROR_TOO_MANY_REDIRECTS;
                case 199:
                    return ERROR_DEVICE_NOT_FOUND;
                default:
                    // Any other code, such as 300 or 600, maps to ERROR_UNKNOWN.
                    return ERROR_UNKNOWN;
            }
        }
    }

    // maps an internal status code to a pending/running/paused/successful/failed flag
    private int mapStatusFlag(int status) {
        // Any code not listed, such as 404 or 198, counts as failed, and that is what routes it to
        // mapHttpStatusToError.
        switch (status) {
            case 190:
                return STATUS_PENDING;
            case 192:
                return STATUS_RUNNING;
            case 193:
            case 194:
            case 195:
            case 196:
                return STATUS_PAUSED;
            case 200:
                return STATUS_SUCCESSFUL;
            case 490:
                return 32;
            default:
                return STATUS_FAILED;
        }
    }

}
