/*
 * Turns a string into an MD5 hex string through a generic digest helper and a byte-to-hex
 * formatter.
 */
package com.daldato.app.theme.dx_theme.download;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    public static String md5(String text) {
        // The string is encoded with the platform default charset, so non-ASCII text digests
        // according to that charset.
        return digest("MD5", text.getBytes());
    }

    private static String digest(String method, byte[] bytes) {
        String result;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(method);
            messageDigest.reset();
            messageDigest.update(bytes);
            result = toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // If the algorithm is unavailable, the result is the byte array's hashCode in decimal
            // rather than a hex digest.
            result = String.valueOf(bytes.hashCode());
        }

        return result;
    }

    public static String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();

        for (int j = 0; j < bytes.length; j++) {
            int i = bytes[j] & 0xff;

            // Padding gives exactly two lowercase hex characters per byte, so 10 becomes "0a" and
            // -1 becomes "ff".
            if (i < 16) {
                buffer.append("0").append(Integer.toHexString(i));
            } else {
                buffer.append(Integer.toHexString(i));
            }
        }

        return buffer.toString();
    }
}
