package com.daldato.app.theme.dx_theme.download;

/**
 * Not meant to be instantiated.
 */
public final class DownloadConstants {
    /**
     * The only constructor is private, so no instance can be made outside this class.
     */
    private DownloadConstants() { }
}
