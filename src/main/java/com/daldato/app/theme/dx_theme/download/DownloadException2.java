/*
 * Unchecked exception with a public int code and a protected constructor.
 */
package com.daldato.app.theme.dx_theme.download;

public class DownloadException2 extends RuntimeException {

    public int code;

    protected DownloadException2() {
    }

}
