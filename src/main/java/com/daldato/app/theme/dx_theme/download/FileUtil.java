package com.daldato.app.theme.dx_theme.download;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 文件管理相关的工具类
 */
public class FileUtil {

    /**
     * 格式化文件大小
     * 
     * @param size 文件大小
     */
    public static String formatSize(final long size) {
        // "0.0" always prints one decimal, for example 0 gives "0.0B", 1536 gives "1.5K" and
        // 3 * 1024 * 1024 gives "3.0M".
        final DecimalFormat format = new DecimalFormat("0.0");
        String sizeString = "K";
        if (size < 1024L) {// 文件小于1K
            sizeString = format.format(roundToOneDecimal(size)) + "B";
        } else if (size < 1024L * 1024L) {// 文件大于1kB小于1M
            sizeString = format.format(roundToOneDecimal(size / (1024.0))) + "K";
        } else if (size < 1024L * 1024L * 1024L) {// 文件大于1M小于1G
            sizeString = format.format(roundToOneDecimal(size / (1024.0 * 1024.0))) + "M";
        } else {// 文件大于1G
            sizeString = format.format(roundToOneDecimal(size / (1024.0 * 1024.0 * 1024.0))) + "G";
        }
        return sizeString;
    }

    private static double roundToOneDecimal(final double number) {
        final BigDecimal bd = new BigDecimal(number);
        final BigDecimal rounded = bd.setScale(1, RoundingMode.HALF_UP);

        return rounded.floatValue();
    }

    /**
     * Deletes a file, or recursively all files below a directory.
     * 
     * @param path The file or directory to clear.
     */
    public static void deleteRecursively(final String path) {
        if (path == null) {
            return;
        }

        final File file = new File(path);
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            final File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be listed; that is treated as
            // nothing to delete.
            if (null == files) {
                return;
            }
            // Only files are deleted; the directories themselves, including this one, are left in
            // place.
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i].getPath());
            }
        }
    }
}
