/*
 * A mutable request built around a fixed http or https URI, with setters for the metadata that
 * DownloadEngine.enqueue reads.
 */
package com.daldato.app.theme.dx_theme.download;

import android.net.Uri;

/**
 * What DownloadEngine.enqueue needs to add one download.
 */
public class SystemDownloadRequest {
    final Uri uri;
    /**
     * Stays null until setPackageName is called; every field except uri keeps its default until
     * its setter runs.
     */
    CharSequence packageName;
    CharSequence appName;
    CharSequence author;
    String iconPath;
    String downloadSource;
    boolean shown;
    int downloadType;
    /**
     * Defaults to false, as do shown and hidden, when its setter is never called.
     */
    boolean paused;
    boolean hidden;

    public SystemDownloadRequest(Uri uri) {
        String scheme = uri.getScheme();
        // The check is case-sensitive, and a URI without a scheme has a null scheme, so both
        // "HTTP" URIs and relative URIs throw here.
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            throw new IllegalArgumentException("Can only download HTTP URIs: " + uri);
        }
        this.uri = uri;
    }

    public void setPackageName(CharSequence packageName) {
        this.packageName = packageName;
    }

    public void setAppName(CharSequence appName) {
        this.appName = appName;
    }

    public void setAuthor(CharSequence author) {
        this.author = author;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * The download's source, e.g. "theme".
     */
    public void setDownloadSource(String downloadSource) {
        this.downloadSource = downloadSource;
    }

    /**
     * Set with the negation of AppInfo.selected: true for a download the user sees, false for a
     * hidden one such as the preload.
     */
    public void setUnselected(boolean shown) {
        this.shown = shown;
    }

    /**
     * The download type: 2 apk, 4 dxhot.
     */
    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
