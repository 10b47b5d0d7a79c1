package com.daldato.app.theme.dx_theme.download;

/**
 * Status is a single code: 1 or 2 active, 4 paused, 8 successful, 16 failed; other values match
 * none of the checks.
 */
public final class DownloadDetail {

    public long id;

    public boolean paused;

    public String title;

    public String mimeType;

    String filePath;

    public int status;

    public int originalStatus;

    public boolean hidden;

    public long totalBytes;

    public long currentBytes;

    public long lastModified;

    private int lastStatus = -1;

    public boolean isSuccessful() {
        return status == 8;
    }

    public boolean isPaused() {
        return status == 4;
    }

    public boolean isActive() {
        return status == 1 ||
                status == 2;
    }

    public boolean isFailed() {
        return status == 16;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(128);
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
