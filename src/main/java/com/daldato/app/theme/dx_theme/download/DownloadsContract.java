package com.daldato.app.theme.dx_theme.download;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DownloadsContract implements BaseColumns {
    public static Uri CONTENT_URI = null;

    // Prevent class from being instantiated
    private DownloadsContract() {
    }

    public static void setAuthority(String authority) {
        CONTENT_URI = Uri.parse("content://" + authority + "/my_downloads");
    }

    /**
     * Returns whether the status is a success (i.e. 2xx).
     */
    public static boolean isStatusSuccess(int status) {
        return (status >= 200 && status < 300);
    }

    /**
     * Returns whether the status is an error (i.e. 4xx or 5xx).
     */
    public static boolean isClientError(int status) {
        // Despite the name, 5xx statuses also count.
        return (status >= 400 && status < 600);
    }

    /**
     * Returns whether the download has completed (either with success or
     * error).
     */
    public static boolean isStatusCompleted(int status) {
        // Finished means success (2xx) or error (4xx or 5xx). Other values, including 193 to 199,
        // are not finished.
        return (status >= 200 && status < 300 || status >= 400 && status < 600);
    }

    /**
     * Returns whether the status lies in the range 193 to 196.
     */
    public static boolean isPausedStatus(int status) {
        // The bounds are inclusive: 193 and 196 both count.
        return (status >= 193 && status <= 196);
    }

    /**
     * Only 198 and 199 match.
     */
    public static boolean isSpecialStatus(int status) {
        return (status == 198 || status == 199);
    }

}
