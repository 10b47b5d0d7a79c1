package com.daldato.app.theme.dx_theme.download;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

import java.io.File;

/**
 * Presents raw download rows in the shape of the platform DownloadManager's columns. Status is
 * turned into a flag, reason is derived from status, and local_uri is built from the destination.
 */
class DownloadCursor extends CursorWrapper {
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
        // "reason" is never read from its own column; it is always computed from the raw "status".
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

    /**
     * Returns null when a file-backed row has no local_filename.
     */
    private String getLocalUri() {
        long destinationType = getLong(getColumnIndex("destination"));
        String localUri = null;

        // destinations 4, 0 and 6 keep their file path in the row
        if (destinationType == 4 ||
                destinationType == 0 ||
                destinationType == 6) {
            // return stored destination

            String localPath = getString(getColumnIndex("local_filename"));
            if (localPath == null) {
                return null;
            }

            localUri = Uri.fromFile(new File(localPath)).toString();
        } else {
            // return internal URI

            long downloadId = getLong(getColumnIndex("_id"));
            localUri = ContentUris.withAppendedId(uri, downloadId).toString();
        }

        return localUri;
    }


    /**
     * Example: raw 404 gives flag 16, so the reason is 404. Raw 195 gives flag 4, so the reason is
     * 2. Raw 200 gives 0.
     */
    private long mapReason(int status) {
        switch (mapStatusFlag(status)) {
            case 16: // failed
                return mapHttpStatusToError(status);
            case 4: // paused
                return mapPausedReason(status);
            default:
                return 0;
        }
    }

    /**
     * Raw 194 to 196 map to 1 to 3. Raw 193 also lands here and falls to 4.
     */
    private long mapPausedReason(int status) {
        switch (status) {
            case 194:
                return 1;
            case 195:
                return 2;
            case 196:
                return 3;
            default:
                return 4;
        }
    }

    private long mapHttpStatusToError(int status) {
        // HTTP client and server errors are passed through unchanged
        if (400 <= status && status < 488 || 500 <= status && status < 600) {
            return status;
        } else {
            switch (status) {
                case 492:
                    return 1001;
                case 488:
                    return 1009;
                case 489:
                    return 1008;
                case 198:
                    return 1006;
                case 493:
                case 494:
                    return 1002;
                case 495:
                    return 1004;
                case 497:
                    return 1005;
                case 199:
                    return 1007;
                default:
                    return 1000;
            }
        }
    }

    // maps an internal status code to a pending/running/paused/successful/failed flag
    private int mapStatusFlag(int status) {
        // 490 maps to 32, so mapReason returns 0 for it. Every unlisted code counts as 16.
        switch (status) {
            case 190:
                return 1;
            case 192:
                return 2;
            case 193:
            case 194:
            case 195:
            case 196:
                return 4;
            case 200:
                return 8;
            case 490:
                return 32;
            default:
                return 16;
        }
    }

}
