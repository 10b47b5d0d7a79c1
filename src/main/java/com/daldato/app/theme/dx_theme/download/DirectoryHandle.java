/*
 * Deletes children depth first before the directory itself and works on plain files too; any
 * delete that fails is ignored.
 */
package com.daldato.app.theme.dx_theme.download;

import java.io.File;

/**
 * Deletes a directory with everything below it.
 */
class DirectoryHandle implements Runnable {
    final File directory;

    DirectoryHandle(File directory) {
        this.directory = directory;
    }

    @Override
    public void run() {
        delete(directory);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion there.
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
