/*
 * Extracts the bundled theme.zip asset to the theme directory on external storage when an unzip
 * action broadcast arrives. onReceive skips the work if a folder named after the package already
 * exists there. Otherwise unzipStream writes each entry, stores a hasUnziped flag in shared
 * preferences and broadcasts a finish action that carries the package name. The context from the
 * first broadcast received is cached in a field, and unzipStream reuses it for the preferences and
 * the broadcast.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipReceiver extends BroadcastReceiver {

    public static String TAG = "Theme.UnZipReceiver";

    public static String themeDir = "DX-Theme/theme";

    /**
     * Computed once at class load from the external storage directory; a storage root of /sdcard
     * gives /sdcard/DX-Theme/theme.
     */
    public static String themeRootPath = Environment.getExternalStorageDirectory().getPath() + "/" + themeDir;

    private Context context = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the first context is kept, and unzipStream depends on this field being set before
        // it runs.
        if (this.context == null) {
            this.context = context;
        }
        if ("com.daldato.theme.action.UNZIP_ASSETS".equals(action)) {
            try {
                // 主题目录里存在直接返回
                File dest = new File(themeRootPath + "/" + context.getPackageName());
                // The package-named folder is the only check; onReceive never reads the preference
                // flag written after extraction.
                if (dest.exists()) {
                    return;
                }
                // 不存在进行一次解压缩
                try {
                    // Runs synchronously inside onReceive, so a large archive keeps the receiver
                    // busy on its thread until every entry is written.
                    unzipStream(context.getResources().getAssets().open("theme.zip"), themeRootPath + "/");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
            }
        }
    }

    private void unzipStream(InputStream in, String target) {
        try {
            BufferedInputStream bufInStream = new BufferedInputStream(in);
            ZipInputStream zipInStream = new ZipInputStream(bufInStream);
            ZipEntry ze;
            // A failure inside one entry is printed and the loop moves on to the next. Only
            // stream-level errors, such as from getNextEntry, abort the whole extraction.
            while ((ze = zipInStream.getNextEntry()) != null) {
                try {
                    final int BUFFER = 1024 * 64;
                    byte[] buffer = new byte[BUFFER];
                    String name = ze.getName();
                    // Entries are always extracted below the theme root, not below target.
                    File destFile = new File(themeRootPath, name);
                    if (ze.isDirectory()) {
                        // Directory entries only create folders. File entries also create any
                        // missing parent folders, because an entry may arrive before its directory
                        // entry or without one.
                        destFile.mkdirs();
                    } else {
                        File destDir = new File(destFile.getParent());
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                        }
                        FileOutputStream fos = new FileOutputStream(destFile);
                        BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
                        int count;
                        try {
                            // read returns -1 at the end of the current entry, not the whole
                            // archive, so each pass copies exactly one entry.
                            while ((count = zipInStream.read(buffer, 0, BUFFER)) != -1) {
                                dest.write(buffer, 0, count);
                            }
                            dest.flush();
                        } finally {
                            // Closed in finally so a write failure still releases the file; the
                            // zip stream stays open for the next entry.
                            dest.close();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The preference flag and the finish broadcast follow only when the loop ends without
            // a stream-level exception, even if some entries failed on their own.
            zipInStream.close();

            Context ctx = context;
            SharedPreferences sp = ctx.getSharedPreferences("unzip_data_pre", Context.MODE_WORLD_READABLE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("hasUnziped", true);
            edit.commit();
            // 发送解压完成广播
            Intent intent = new Intent();
            intent.putExtra("com.daldato.app.theme.dx_theme.PKG_EXTRA", ctx.getPackageName());
            intent.setAction("com.daldato.theme.action.FINISH_UNZIP_ASSETS");
            ctx.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
