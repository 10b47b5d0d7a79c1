/*
 * Holds the records table URI, which stays null until DownloadProvider.init sets it.
 */
package com.daldato.app.theme.dx_theme.download;

import android.net.Uri;

/**
 * The download records table of DownloadProvider.
 */
public final class DownloadRecords {
    /**
     * Set by DownloadProvider.init.
     */
    public static Uri CONTENT_URI = null;

    /**
     * Private constructor; only the static field is used.
     */
    private DownloadRecords() {
    }
}
