/*
 * Static checks on external storage: whether it is mounted, and whether its free space covers the
 * bytes still left to download.
 */
package com.daldato.app.theme.dx_theme.download;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    public static boolean isExternalStorageAvailable(boolean requiresWriteAccess) {
        String state = Environment.getExternalStorageState();

        boolean res = false;

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            res = true;
        } else if(!requiresWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            res = true;
        }

        return res;
    }


    public static boolean hasEnoughSpace(long currentBytes, long totalBytes) {
        String extraDownloadsPath = Environment.getExternalStorageDirectory().getPath();
        StatFs fileStats = new StatFs(extraDownloadsPath);
        long unitBytes = fileStats.getBlockSize();
        long availableUnits = fileStats.getAvailableBlocks();
        // Remaining bytes are compared with free blocks times block size. For example, total 10 MB
        // and current 4 MB needs 6 MB free, and exactly 6 MB free counts as enough.
        if(totalBytes - currentBytes > availableUnits * unitBytes) {
            return false;
        } else {
            return true;
        }
    }

}
