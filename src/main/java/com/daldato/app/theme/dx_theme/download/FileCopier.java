/*
 * Copies a path recursively: a directory is recreated with mkdirs and each child is copied by a
 * recursive call, while a file is streamed through an 8 KB buffer.
 */
package com.daldato.app.theme.dx_theme.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {

    /**
     * Copies a file, or a directory with everything below it.
     */
    public static void copyFile(String from, String to) throws IOException {
        File source = new File(from);
        if (source.isDirectory()) {
            new File(to).mkdirs();
            String[] names = source.list();
            // list returns null on an I/O error, so an unreadable source directory is created at
            // the target but left empty.
            if (names != null) {
                for (String name : names) {
                    copyFile(new File(source, name).getPath(), new File(to, name).getPath());
                }
            }
            return;
        }
        InputStream in = new FileInputStream(source);
        // FileOutputStream replaces any existing file at the target path.
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
