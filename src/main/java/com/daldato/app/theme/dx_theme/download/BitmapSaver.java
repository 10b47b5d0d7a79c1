/*
 * Thin wrappers over the Bitmap scaling and compression calls, plus two ways to write a bitmap to
 * a file at full quality: save throws on failure and saveToFile logs instead.
 */
package com.daldato.app.theme.dx_theme.download;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapSaver {

    public static Bitmap resize(Bitmap bitmap, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public static boolean compress(Bitmap bitmap, OutputStream out, Bitmap.CompressFormat format, int quality) {
        return bitmap.compress(format, quality, out);
    }

    public static void save(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // A false result from compress becomes an IOException, so callers cannot mistake it
            // for success.
            if (!compress(bitmap, out, format, 100)) {
                throw new IOException("could not compress " + file);
            }
        } finally {
            // Closed whether compress succeeds, returns false or throws, so no file handle is left
            // open.
            out.close();
        }
    }

    /**
     * Same as save, but a failure is only logged.
     */
    public static void saveToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        try {
            save(bitmap, file, format);
        } catch (IOException e) {
            DebugLog.error("could not save " + file, e);
        }
    }
}
