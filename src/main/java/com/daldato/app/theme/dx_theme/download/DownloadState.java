/*
 * Mutable per-download state seeded from a DownloadRequest: its URL, title, byte range and MIME
 * type are copied in, while paths, counters, flags and the output stream start at their defaults.
 */
package com.daldato.app.theme.dx_theme.download;

import java.io.FileOutputStream;

class DownloadState {
    public FileOutputStream outputStream;
    public String url;
    public String title;
    public String filePath;
    public String tempPath;
    public String mimeType;

    public boolean paused = false;
    public int retryCount = 0;
    public int failCount = 0;
    public boolean finished = false;

    public long rangeStart = -1;
    public long rangeEnd = 0;
    public boolean cancelled = false;

    public long downloadedBytes = 0;
    public long totalBytes = 0;

    public DownloadState(DownloadRequest request) {
        // The MIME type goes through MediaTypeUtil.normalize instead of being copied as is.
        this.mimeType = MediaTypeUtil.normalize(request.mimeType);
        this.url = request.url;
        this.rangeStart = request.rangeStart;
        this.rangeEnd = request.rangeEnd;
        this.title = request.title;
    }

}
