/*
 * Plain holder with public fields for one downloads row; it has no behaviour of its own.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * One row of the downloads table.
 */
public class DownloadItem {
    public long id;
    public String filePath;
    public String uri;
    /**
     * The download's source, e.g. "theme".
     */
    public String notificationPackage;
    public String title;
    public int status;
    public long currentBytes;
    /**
     * The transfer records 0 here while the server gives no length, and replaces it with the bytes
     * received once the file is complete.
     */
    public long totalBytes;
    public long lastModified;
    /**
     * The download type: 2 apk, 4 dxhot.
     */
    public int destination;
    public String mimeType;
    /**
     * Flags: 0x01 paused, 0x10 hidden.
     */
    public int scanned;
}
