/*
 * Base for a runnable download job: it carries request, response, timing and file fields, and a
 * subclass supplies both run and execute.
 */
package com.daldato.app.theme.dx_theme.download;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class DownloadTask implements Runnable {
    public String url = null;

    public String name = null;

    public Exception error = null;

    public int responseCode = HttpURLConnection.HTTP_OK;
    public String message = "";
    /**
     * Copies responseCode as it is when the object is built, so it starts as HTTP_OK (200) even if
     * responseCode changes later.
     */
    public int initialCode = responseCode;

    public InputStream inputStream = null;

    public File file = null;
    public long downloadedBytes = 0;
    public long startOffset = 0L;
    public long totalBytes = -1L;

    public String fileName = null;
    public String md5 = null;

    public long startTime = -1;
    public long endTime = -1;
    public long lastModified = -1L;
    public String contentType = null;

    public abstract void execute();
}
