/*
 * Resolves activities through the PackageManager and uses the results to start a home screen. It
 * prefers the most recently installed package that handles a custom home action, and otherwise
 * falls back to two fixed launcher packages in turn. Install time comes from package info or, on
 * older systems or when the lookup fails, from the app data folder's modification time. Small
 * device checks and a no-SD-card toast complete the helpers.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LauncherUtil {
    public static boolean hasActivityFor(Context context, String action) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // Returns true when at least one activity handles the bare action with no category.
        return list != null && list.size() > 0;
    }

    public static ArrayList queryPackages(Context context, String action) {
        return queryPackageNames(context, action, null);
    }

    /**
     * Returns null rather than an empty list when nothing matches, and launchDxHome relies on that
     * to choose its fallback path.
     */
    public static ArrayList queryPackageNames(Context context, String action, String category) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction(action);
        if (category != null)
            intent.addCategory(category);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        ArrayList packageNames = new ArrayList(list.size());
        if (list.size() > 0) {
            for (ResolveInfo resolveInfo : list) {
                // A package with several matching activities is added once per activity.
                packageNames.add(resolveInfo.activityInfo.packageName);
            }
        } else {
            packageNames = null;
        }
        return packageNames;

    }

    /**
     * Returns the class name of the first matching activity in that package, or null.
     */
    public static String queryActivityClass(Context context, String action, String category, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        if (category != null)
            intent.addCategory(category);
        intent.setPackage(packageName);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list != null && list.size() > 0)
            return list.get(0).activityInfo.name;
        else
            return null;
    }

    public static boolean isDxHomeInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            // Presence is decided by whether the lookup succeeds; a NameNotFoundException leaves
            // installed false.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.daldato.dxhome", 0);
            if (applicationInfo != null)
                installed = true;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return installed;
    }

    public static boolean isDxLauncherInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.daldato.dxlauncher", 0);
            if (applicationInfo != null)
                installed = true;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return installed;
    }

    public static void launchDxHome(Context context) {
        List<String> homes = queryPackages(context, "com.daldato.intent.action.HOME");

        if (homes != null) {
            sortByInstallTime(context, homes);

            // launch from DX home
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setPackage(homes.get(0)); // use latest installed one
            // The extras name the calling package and pass 2 as the start source, and the fallback
            // path below sends the same pair.
            intent.putExtra("Theme_details_selected_pkg", context.getPackageName());
            intent.putExtra("START_DXHOME_FROM", 2);
            // NEW_TASK lets this start from a non-activity context, which Android otherwise
            // rejects.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                // Launch failures are swallowed, and the stack trace is printed only when
                // ThemeMain.debug is set.
                context.startActivity(intent);
            } catch (Exception e) {
                if (ThemeMain.debug) {
                    e.printStackTrace();
                }
            }

        } else {
            // Because intent starts null, the launcher package is tried first, and the home
            // package is tried only if the first yields no activity.
            Intent intent = null;

            // 1.try launch from DX Launcher
            if (intent == null && LauncherUtil.isDxLauncherInstalled(context)) {
                String name = LauncherUtil.queryActivityClass(context, Intent.ACTION_MAIN, Intent.CATEGORY_HOME,
                        "com.daldato.dxlauncher");
                if (name != null) {
                    intent = new Intent();
                    intent.setClassName("com.daldato.dxlauncher", name);
                }
            }

            // 2.try launch from DX Home
            if (intent == null && LauncherUtil.isDxHomeInstalled(context)) {
                String name = LauncherUtil.queryActivityClass(context, Intent.ACTION_MAIN, Intent.CATEGORY_HOME,
                        "com.daldato.dxhome");
                if (name != null) {
                    intent = new Intent();
                    intent.setClassName("com.daldato.dxhome", name);
                }
            }

            // If neither package is installed or has a home activity, nothing is launched and no
            // message is shown.
            if (intent != null) {
                try {
                    intent.putExtra("Theme_details_selected_pkg", context.getPackageName());
                    intent.putExtra("START_DXHOME_FROM", 2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    if (ThemeMain.debug) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // sorts package names so the most recently installed comes first
    public static void sortByInstallTime(Context context, List lst) {
        // Each install time is looked up once into a map keyed by list entry, rather than on every
        // comparison; entries must be non-null for toString.
        int len = lst.size();
        int idx = 0;

        Map map = new HashMap();
        for (idx = 0; idx < len; ++idx) {
            map.put(lst.get(idx), getInstallTime(context, lst.get(idx).toString()));
        }

        int j, k;

        // Selection sort in descending order: each pass swaps the largest remaining time into slot
        // j, so times 5, 9, 7 become 9, 7, 5.
        for (j = 0; j < len - 1; ++j) {
            k = j;
            for (int i = j + 1; i < len; ++i) {
                if (((Long) map.get(lst.get(i))).longValue() > ((Long) map.get(lst.get(k))).longValue()) {
                    k = i;
                }
            }

            if (k != j) {
                Object tmp = lst.get(j);
                lst.set(j, lst.get(k));
                lst.set(k, tmp);
            }
        }
    }

    public static long getInstallTime(Context context, String pkg) {

        // Before Gingerbread there is no firstInstallTime, so the data folder's last-modified time
        // is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            try {
                File f = new File("/data/data/" + pkg);
                if (f.exists()) {
                    return f.lastModified();
                }
            } catch (SecurityException e) {

            }
        } else {
            try {
                return context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_META_DATA).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                try {
                    // The same folder fallback applies when the PackageManager does not know the
                    // package.
                    File f = new File("/data/data/" + pkg);
                    if (f.exists()) {
                        return f.lastModified();
                    }
                } catch (SecurityException e1) {

                }
            }
        }

        // -1 means no time was found, which places such a package behind every real install time
        // when sorting.
        return -1;
    }

    public static boolean isLowDensity() {
        // This checks the device density, not the current configuration.
        return DisplayMetrics.DENSITY_DEVICE == DisplayMetrics.DENSITY_LOW;
    }

    public static boolean isSdcardMounted() {
        // Only the read-write mounted state counts, so a read-only card returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void showNoSdcardToast(Context context) {
        Toast.makeText(context, R.string.without_sdcard, Toast.LENGTH_SHORT).show();
    }

}
