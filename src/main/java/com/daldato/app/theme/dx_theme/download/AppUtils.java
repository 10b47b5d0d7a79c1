/*
 * Static helpers for the download flow. They hand an APK to the system installer or to a broadcast
 * within this package, and decide install state from the installed versionCode. They also format
 * progress text, map download statuses to a few result codes, and check network and external
 * storage. parseApkInfo reads an APK's package name, version, label and icon through reflection on
 * hidden framework classes. It caches each constructor, method and field in a static field after
 * the first successful lookup, and returns null instead of throwing when anything fails.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.daldato.app.theme.dx_theme.R;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class AppUtils {
    /**
     * Reflection handles filled lazily by the getters below. A failed lookup leaves the field
     * null, so the next call tries again.
     */
    private static Constructor packageParserCtor = null;
    private static Method parsePackageMethod = null;
    private static Field applicationInfoField = null;
    private static Constructor assetManagerCtor = null;
    private static Method addAssetPathMethod = null;
    private static Field packageNameField = null;
    private static Field versionCodeField = null;

    /**
     * With isExternal false the file goes straight to the installer activity. Otherwise a
     * broadcast limited to this app's package carries the path and the initiator. A blank path or
     * a missing or non-regular file sends nothing, and any exception is swallowed.
     */
    public static void installApk(Context context, String apkFile, boolean isExternal, String downloadInitiator){
        if (!isExternal) {
            openApkInstaller(context, apkFile, downloadInitiator);
        } else {
            try {
                if (apkFile == null || apkFile.trim().length() == 0) {
                    return;
                }

                File apk = new File(apkFile);
                if (!(apk.exists() && apk.isFile())) {
                    return;
                }

                //通知DxHome安装指定Apk
                Intent intent = new Intent("com.daldato.dxhome.INSTALL_PACKAGE");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("install", apkFile);
                intent.putExtra("start_dump", true);
                intent.putExtra("installer_pkg", downloadInitiator);
                intent.setPackage(context.getPackageName());

                context.sendBroadcast(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets status 3 when the item is hidden or the installed versionCode is at least the item's.
     * Sets 4 when the package is not installed or is older. A null item or component leaves it
     * unchanged.
     */
    public static void updateInstallState(Context context, UpdateDownloadItem downloadItem){
        if (downloadItem != null && downloadItem.component != null) {
            if (downloadItem.hidden) {
                // 标记为已安装状态
                downloadItem.status = 3;
            } else {
                String packageName = downloadItem.component.getPackageName();
                PackageManager pm = context.getPackageManager();
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                    if (packageInfo == null) {
                        downloadItem.status = 4;
                    } else {
                        // The item's versionCode is the required one. Example: installed 12 with
                        // 12 required gives 3; with 13 required it gives 4.
                        if (packageInfo.versionCode >= downloadItem.versionCode) {
                            // 已安装状态
                            downloadItem.status = 3;
                        } else {
                            // 已安装，但需要升级
                            downloadItem.status = 4;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // 未安装
                    downloadItem.status = 4;
                }
            }
        }
    }

    /**
     * Opens the platform installer on a file URI of the APK and passes downloadInitiator as the
     * installer-package extra. A missing file does nothing, and exceptions from building or
     * starting the intent are dropped.
     */
    public static void openApkInstaller(Context context, String apkFile, String downloadInitiator){
        try {
            File apk = new File(apkFile);
            if (apk.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME", downloadInitiator);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // ignore exceptions
        }
    }
    /**
     * Rounds half up at one decimal place through BigDecimal. For example, 2.25 (exact in binary)
     * becomes 2.3, and the value then passes through float.
     */
    public static double roundToOneDecimal(double number){
        BigDecimal bigDecimal = new BigDecimal(number);
        bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * The unit is chosen from fileSize alone, and downloadSize is scaled by that same unit.
     * Example: 1536 of 3145728 bytes falls in the M range and gives "0.0/3.0M". Below 1024 bytes
     * the raw counts are shown, so 500 of 800 gives "500.0/800.0B".
     */
    public static String formatProgress(long downloadSize, long fileSize){
        String unit = "B";
        double downloaded;
        double total;

        // DecimalFormat follows the default locale, so the decimal separator can be a comma.
        DecimalFormat df = new DecimalFormat("0.0");
        if (fileSize < 1024) {
            return new StringBuilder(df.format(roundToOneDecimal(downloadSize))).append("/")
                    .append(df.format(roundToOneDecimal(fileSize))).append(unit).toString();
        }
        if (fileSize < 1024 * 1024) {
            downloaded = downloadSize / 1024.0;
            total = fileSize / 1024.0;
            unit = "K";
        } else if (fileSize < 1024 * 1024 * 1024) {
            downloaded = downloadSize / (1024.0 * 1024);
            total = fileSize / (1024.0 * 1024);
            unit = "M";
        } else {
            downloaded = downloadSize / (1024.0 * 1024 * 1024);
            total = fileSize / (1024.0 * 1024 * 1024);
            unit = "G";
        }

        return new StringBuilder(df.format(roundToOneDecimal(downloaded))).append("/")
                .append(df.format(roundToOneDecimal(total))).append(unit).toString();
    }

    /**
     * Collapses a raw status into the codes that mapStatusCode accepts: success gives 2, 190 or
     * 192 gives 0, 490 gives 5, and anything else gives 1.
     */
    public static int mapErrorCode(int status) {
        if (DownloadsContract.isStatusSuccess(status)) {
            return 2;
        } else if (192 == status || 190 == status) {
            return 0;
        } else if (490 == status) {
            return 5;
        } else {
            return 1;
        }
    }

    /**
     * Passes 0, 5 and 2 through unchanged and folds every other value into 1. For example, 3 and 4
     * both become 1.
     */
    public static int mapStatusCode(int status) {
        int statusType;
        if (status == 0) {
            statusType = 0;
        } else if (5 == status) {
            statusType = 5;
        } else if (2 != status) {
            statusType = 1;
        } else {
            statusType = 2;
        }
        return statusType;
    }

    /**
     * Looks only at the currently active network, which must be both connected and available. A
     * null context or manager, or no active network, gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }

        return ni.isConnected() && ni.isAvailable();
    }

    /**
     * 解析apk archive包信息
     */
    public static PackageInfo getArchiveInfo(Context context, String apkFile) {
        // Returns null for a blank path, a missing or non-regular file, or an archive the package
        // manager fails to parse. The exception in that last case is dropped.
        if (apkFile == null || apkFile.trim().length() == 0) {
            return null;
        }

        File apk = new File(apkFile);
        if (!(apk.exists() && apk.isFile())) {
            return null;
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageArchiveInfo(apkFile,
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            // ignore exceptions
        }
        return packageInfo;
    }

    /**
     * Returns true when the path is already a directory or when mkdirs succeeds. A plain file at
     * the path is deleted first. If that delete fails the result is false; if it succeeds, mkdirs
     * creates the directory in its place.
     */
    public static boolean ensureDirectory(final String dirPath) {
        boolean ok = false;
        File dir = new File(dirPath);
        if ((dir.exists()) && (dir.isDirectory())) {
            ok = true;
        } else if ((dir.exists()) && (dir.isFile()) && (!dir.delete())) {
            ok = false;
        } else {
            ok = dir.mkdirs();
        }
        return ok;
    }


    /**
     * Any Throwable from BitmapSaver.save, including errors as well as exceptions, becomes a false
     * return after its stack trace is printed.
     */
    public static boolean saveBitmapPng(final String pngFilePath, final Bitmap bitmap) {
        try {
            BitmapSaver.save(bitmap, new File(pngFilePath), Bitmap.CompressFormat.PNG);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Write access is demanded, so read-only storage also counts as unavailable and triggers the
     * toast.
     */
    public static boolean checkSdCardUnavailable(Context context) {
        if (!isSdCardMounted(true)) {
            ToastUtil.showToastResource(context, R.string.update_prompt_no_sdcard,
                    Toast.LENGTH_SHORT);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true, after a toast, when there is no usable network.
     */
    public static boolean checkNetworkUnavailable(Context context) {
        if (!isNetworkConnected(context)) {
            ToastUtil.showToastResource(context, R.string.update_prompt_network_error,
                    Toast.LENGTH_SHORT);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Storage mounted read-write always counts. Read-only storage counts only when hasWriteAccess
     * is false.
     */
    public static boolean isSdCardMounted(boolean hasWriteAccess) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return !hasWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Returns null when the class is absent. Each getter below then leaves its cache null, and
     * parseApkInfo returns null.
     */
    private static Class loadClass(String name) {
        Class clazz = null;
        try {
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }

    /**
     * parseApkInfo calls this String constructor with the APK path.
     */
    private static Constructor getPackageParserConstructor() {
        if (packageParserCtor == null) {
            Class parserClass = loadClass("android.content.pm.PackageParser");
            if (parserClass != null) {
                try {
                    packageParserCtor = parserClass.getConstructor(String.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }
        return packageParserCtor;
    }

    /**
     * Finds only the four-argument parsePackage(File, String, DisplayMetrics, int) overload. Where
     * the running platform lacks it, parseApkInfo returns null.
     */
    private static Method getParsePackageMethod() {
        if (parsePackageMethod == null) {
            Class parserClass = loadClass("android.content.pm.PackageParser");
            if (parserClass != null) {
                parsePackageMethod = ReflectUtil.getMethod(parserClass, "parsePackage", File.class, String.class, DisplayMetrics.class, int.class);
            }
        }
        return parsePackageMethod;
    }

    private static Field getApplicationInfoField() {
        if (applicationInfoField == null) {
            Class packageClass = loadClass("android.content.pm.PackageParser$Package");
            if (packageClass != null) {
                applicationInfoField = ReflectUtil.getField(packageClass, "applicationInfo");
            }
        }
        return applicationInfoField;
    }

    private static Constructor getAssetManagerConstructor() {
        if (assetManagerCtor == null) {
            try {
                assetManagerCtor = AssetManager.class.getConstructor();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return assetManagerCtor;
    }

    /**
     * addAssetPath loads the APK's resources into a fresh AssetManager, so the label and icon ids
     * can be resolved from the archive.
     */
    private static Method getAddAssetPathMethod() {
        if (addAssetPathMethod == null) {
            addAssetPathMethod = ReflectUtil.getMethod(AssetManager.class, "addAssetPath", String.class);
        }
        return addAssetPathMethod;
    }

    private static Field getPackageNameField() {
        if (packageNameField == null) {
            Class packageClass = loadClass("android.content.pm.PackageParser$Package");
            if (packageClass != null) {
                packageNameField = ReflectUtil.getField(packageClass, "packageName");
            }
        }
        return packageNameField;
    }

    private static Field getVersionCodeField() {
        if (versionCodeField == null) {
            Class packageClass = loadClass("android.content.pm.PackageParser$Package");
            if (packageClass != null) {
                versionCodeField = ReflectUtil.getField(packageClass, "mVersionCode");
            }
        }
        return versionCodeField;
    }

    /**
     * Returns {packageName, Integer versionCode, label or null, icon or null} in that order. It
     * returns null for a blank path, a missing file, any failed reflection lookup, or any
     * Throwable along the way.
     */
    public static Object[] parseApkInfo(Context context, String apkFile) {
        if (apkFile == null || apkFile.trim().length() == 0) {
            return null;
        }
        File apk = new File(apkFile);
        if (!(apk.exists() && apk.isFile())) {
            return null;
        }

        try {
            Constructor ctor = getPackageParserConstructor();
            if (ctor == null) {
                return null;
            }
            Method m = getParsePackageMethod();
            if (m == null) {
                return null;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            Object parser = ctor.newInstance(apkFile);
            if (parser == null) {
                return null;
            }
            Object packageInfo = m.invoke(parser, new File(apkFile), apkFile, metrics, 0);
            if (packageInfo == null) {
                return null;
            }

            Field field = getApplicationInfoField();
            if (field == null) {
                return null;
            }
            Field packageNameField = getPackageNameField();
            if (packageNameField == null) {
                return null;
            }
            Field versionCodeField = getVersionCodeField();
            if (versionCodeField == null) {
                return null;
            }
            ApplicationInfo appInfo = (ApplicationInfo) field.get(packageInfo);
            String packageName = (String) packageNameField.get(packageInfo);
            int versionCode = versionCodeField.getInt(packageInfo);

            ctor = getAssetManagerConstructor();
            if (ctor == null) {
                return null;
            }
            m = getAddAssetPathMethod();
            if (m == null) {
                return null;
            }
            AssetManager assetManager = (AssetManager) ctor.newInstance();
            m.invoke(assetManager, apkFile);
            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            // Resources built over the archive's assets, with this app's current configuration,
            // resolve the ids from the APK rather than from this app.
            res = new Resources(assetManager, metrics, config);

            String label = null;
            // The label resource wins. The non-localized label is used when there is no resource
            // id or the id is not found.
            if (appInfo.labelRes > 0) {
                try {
                    label = res.getString(appInfo.labelRes);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (label == null) {
                CharSequence appName = appInfo.nonLocalizedLabel;
                if (appName != null) {
                    label = appName.toString();
                }
            }

            Bitmap icon = null;
            // A zero icon id leaves the icon null. A NotFoundException is caught here, but any
            // other Throwable during decoding reaches the outer catch and nulls the whole result.
            if (appInfo.icon > 0) {
                try {
                    icon = BitmapFactory.decodeResource(res, appInfo.icon);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Closed only after the label and icon have been read, because res reads through this
            // AssetManager.
            assetManager.close();
            return new Object[]{packageName, Integer.valueOf(versionCode), label, icon};
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the file at apkFile as an image. It reads only the bounds first, then samples so the
     * longer side lands near app_icon_size. Example: a 512-pixel side with a 96-pixel size gives
     * (int)(5.33 + 0.5) = 5, and BitmapFactory rounds that down to 4. Unreadable bounds report -1
     * and give 0, which decodes at full size. Equal inDensity and inTargetDensity add no density
     * scaling.
     */
    public static Bitmap decodeIconSampled(Context context, String apkFile) {
        if (apkFile == null || apkFile.trim().length() == 0) {
            return null;
        }
        File apk = new File(apkFile);
        if (!(apk.exists() && apk.isFile())) {
            return null;
        }

        Resources resources = context.getResources();
        float size = resources.getDimension(R.dimen.app_icon_size);

        //解析图片文件
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDensity = resources.getDisplayMetrics().densityDpi;
        options.inTargetDensity = resources.getDisplayMetrics().densityDpi;
        BitmapFactory.decodeFile(apkFile, options);
        int maxValue = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
        int sampledSize = (int) (((float) maxValue) / size + 0.5);

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampledSize;
        return BitmapFactory.decodeFile(apkFile, options);
    }

    /**
     * Null or already-recycled bitmaps are skipped, so calling this twice on one bitmap does
     * nothing more.
     */
    public static void recycleBitmap(Bitmap icon){
        if (icon != null && !icon.isRecycled()) {
            try {
                icon.recycle();
            } catch (Exception e) {
            }
        }
    }

    public static void deleteFile(String filePath) {
        if (filePath == null || filePath.trim().length() == 0) {
            return;
        }

        //delete source file
        File file = new File(filePath);
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
            }
        }
    }

    public static void broadcastVisibilityChange(Context context, long downloadId, String source, int type) {
        Intent intent = new Intent("android.intent.action.dianxin.DOWNLOAD_VISIBILITY_CHANGE");
        intent.putExtra("extra_download_id", downloadId);
        intent.putExtra("extra_download_source", source);
        intent.putExtra("extra_download_type", type);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Matches by trailing suffix, case-insensitively: "Pack.APK" is true and "apk" is false.
     * Locale.ENGLISH keeps the lower-casing stable in locales such as Turkish.
     */
    public static boolean isApkOrTheme(String mimeType){
        if(mimeType == null){
            return false;
        }
        if(mimeType.toLowerCase(Locale.ENGLISH).endsWith(".apk")||mimeType.toLowerCase(Locale.ENGLISH).endsWith(".theme")){
            return true;
        }
        return false;
    }
}
