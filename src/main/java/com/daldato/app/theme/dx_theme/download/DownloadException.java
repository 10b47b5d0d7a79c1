/*
 * A checked exception for download failures that carries a numeric code along with the message and
 * an optional cause; both constructors set the public code field.
 */
package com.daldato.app.theme.dx_theme.download;

class DownloadException extends Exception {

    /**
     * 错误码
     */
    public int code;
    
    public DownloadException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public DownloadException(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = code;
    }
}
