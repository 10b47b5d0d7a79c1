/*
 * Holds a snapshot of one download's state, with predicates that sort its status code into
 * successful, paused, active or failed, and a short text form for logging.
 */
package com.daldato.app.theme.dx_theme.download;

import static android.app.DownloadManager.STATUS_FAILED;
import static android.app.DownloadManager.STATUS_PAUSED;
import static android.app.DownloadManager.STATUS_PENDING;
import static android.app.DownloadManager.STATUS_RUNNING;
import static android.app.DownloadManager.STATUS_SUCCESSFUL;

/**
 * Status is one of the platform DownloadManager's STATUS_ codes: 1 or 2 active, 4 paused, 8
 * successful, 16 failed; other values match none of the checks.
 */
public final class DownloadDetail {

    public long id;

    public boolean paused;

    public String title;

    public String mimeType;

    String filePath;

    public int status;

    /**
     * Kept next to status so both appear in the log text; the predicates read only status.
     */
    public int originalStatus;

    public boolean hidden;

    public long totalBytes;

    public long currentBytes;

    public long lastModified;

    private int lastStatus = -1;

    public boolean isSuccessful() {
        return status == STATUS_SUCCESSFUL;
    }

    public boolean isPaused() {
        return status == STATUS_PAUSED;
    }

    public boolean isActive() {
        // Pending and running both count as active, so a queued download that has not started yet
        // is reported as active.
        return status == STATUS_PENDING ||
                status == STATUS_RUNNING;
    }

    public boolean isFailed() {
        return status == STATUS_FAILED;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(128);
        // Only id, status and originalStatus are printed, e.g. "DownloadDetail:( id;7;
        // status:2;mOriginalStatus:2 )".
        sb.append("DownloadDetail:( ")
                .append("id;")
                .append(id)
                .append("; status:")
                .append(status)
                .append(";mOriginalStatus:")
                .append(originalStatus)
                .append(" )");
        return sb.toString();
    }
}
