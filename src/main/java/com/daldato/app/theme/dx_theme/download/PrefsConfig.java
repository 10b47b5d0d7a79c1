/*
 * Reads launcher-related settings: the apk URL from the saved config JSON, whether the apk file
 * exists, and which installed packages answer the theme's unzip-assets broadcast.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrefsConfig {

    /**
     * The launcher reads these preferences.
     */
    public static final int PREFS_MODE = Context.MODE_WORLD_READABLE;

    /**
     * Used while no config with a "dxhome_url" field has been saved.
     */
    static final String DEFAULT_DOWNLOAD_URL = "http://config.example/launcher/dxhome.apk";

    /**
     * The launcher apk's URL: the "dxhome_url" field of the config JSON that ConfigFetchTask
     * saved, else the built-in default.
     */
    public static String getDownloadUrl(Context ctx) {
        // The preferences file is named after this package, and key_save_json holds the whole
        // config as a single JSON string.
        String json = ctx.getSharedPreferences(ctx.getPackageName(), PREFS_MODE).getString("key_save_json", null);
        if (json != null) {
            try {
                String url = new JSONObject(json).optString("dxhome_url", null);
                // An empty dxhome_url also falls back to the default, as does JSON that fails to
                // parse, which is logged first.
                if (url != null && url.length() > 0) {
                    return url;
                }
            } catch (Exception e) {
                DebugLog.error("bad config: " + json, e);
            }
        }
        return DEFAULT_DOWNLOAD_URL;
    }

    public static boolean isApkDownloaded(Context ctx) {
        // Checks only that ThemeConstants.apkPath is a regular file; ctx is not read.
        return new File(ThemeConstants.apkPath).isFile();
    }

    /**
     * Packages of the installed themes: those that unzip their assets for the launcher.
     */
    public static ArrayList getInstalledThemes(PackageManager pm) {
        ArrayList themes = new ArrayList();
        List<ResolveInfo> list = pm.queryBroadcastReceivers(new Intent("com.daldato.theme.action.UNZIP_ASSETS"), 0);
        for (ResolveInfo info : list) {
            // One package can declare several matching receivers; the contains check keeps each
            // package name once, in query order.
            if (!themes.contains(info.activityInfo.packageName)) {
                themes.add(info.activityInfo.packageName);
            }
        }
        return themes;
    }

    public static void record(ThemeApplication application) {
        // Delegates to ThemeApplication.saveThemeInfo.
        application.saveThemeInfo();
    }
}
