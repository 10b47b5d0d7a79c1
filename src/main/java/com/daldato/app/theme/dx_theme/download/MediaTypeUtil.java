/*
 * Normalizes a MIME type string so it can be compared.
 */
package com.daldato.app.theme.dx_theme.download;

import java.util.Locale;

public class MediaTypeUtil {
    public static String normalize(final String mimeType) {
        String normalizedMimeType = null;
        if (mimeType != null) {
            // Locale.US keeps lowercasing free of locale-specific rules; everything from the first
            // ';' is then cut, so " Text/HTML; charset=UTF-8" becomes "text/html", and null input
            // returns null.
            normalizedMimeType = mimeType.trim().toLowerCase(Locale.US);
            final int semicolonIndex = normalizedMimeType.indexOf(';');
            if (semicolonIndex != -1) {
                normalizedMimeType = normalizedMimeType.substring(0, semicolonIndex);
            }
        }
        return normalizedMimeType;
    }
}
