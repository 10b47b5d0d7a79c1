/*
 * Resolves platform constants and methods that may be absent or hidden on a given Android version,
 * once, in the static initializer. Each value is read by reflection. Where a default is given,
 * that constant is kept when the lookup throws, so callers can read the public fields without
 * their own checks. Method handles stay null when not found. initMissedApi only logs, so calling
 * it just forces the class to load and the initializer to run.
 */
package com.daldato.app.theme.dx_theme.download;

import android.appwidget.AppWidgetHost;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.lang.reflect.Method;

/**
 * Backward compatible for hidden API.<br/>
 */
@SuppressWarnings("unchecked")
public class HiddenApiCompat {

    /**
     * Indices into appWidgetProviderInfoStyleable for the widget provider attributes. They stay 0,
     * and the array stays null, if their own lookup or any earlier one in the same try block
     * fails.
     */
    public static int appWidgetConfigureAttr;
    public static int appWidgetInitialLayoutAttr;
    public static int appWidgetMinHeightAttr;
    public static int appWidgetMinWidthAttr;
    public static int appWidgetUpdatePeriodAttr;
    public static int[] appWidgetProviderInfoStyleable;

    /**
     * Always non-null: the Settings constant when present, else the literal assigned before the
     * lookup.
     */
    public static final String actionManageAllApps;

    /**
     * The Secure lookup is tried first, then the Global one; the mobile_data literal is kept if
     * both fail.
     */
    public static final String mobileDataSetting;

    /**
     * Full-brightness value from android.os.Power or PowerManager, or 255 if neither field can be
     * read.
     */
    public static final int brightnessOn;

    /**
     * Hotspot state codes; each keeps its numeric default (12, 13, 14) when its WifiManager field
     * read throws.
     */
    public static final int wifiApEnabling;

    public static final int wifiApEnablingFallback;

    public static final int wifiApStateFailed;

    /**
     * Not final; each gets its Intent constant or, when reflection fails, the literal action or
     * extra string.
     */
    public static String extraChangedPackageList;
    public static String actionExternalAppsAvailable;
    public static String actionExternalAppsUnavailable;

    /**
     * Pointer index decoding for MotionEvent actions is (action & mask) >> shift. With the
     * defaults 0xff00 and 8, action 0x0105 gives 0x0100 >> 8 = 1.
     */
    public static int actionPointerIndexShift;

    public static int actionPointerIndexMask;

    /**
     * Reflected method handles, each null when its method is not declared on the running platform,
     * so callers must check before invoking.
     */
    static Method sameAsMethod;

    static Method xVelocityIndexMethod;

    static Method xVelocityMethod;

    static Method currentToCanonicalMethod;

    static Method globalSearchMethod;

    static Method setMobileDataEnabledMethod;

    static Method getMobileDataEnabledMethod;

    static Method getWifiApStateMethod;

    static Method setWifiApEnabledMethod;

    /**
     * The only handle for which setAccessible is called, so it can be invoked even if not public.
     */
    static Method clearViewsMethod;

    static {

        // R.styleable 中定义，只能通过反射获取
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        try {
            // Loaded through the system class loader because the internal R class is not part of
            // the public SDK.
            Class styleable = cl.loadClass("com.android.internal.R$styleable");
            appWidgetProviderInfoStyleable = (int[]) styleable.getDeclaredField("AppWidgetProviderInfo").get(null);
            appWidgetConfigureAttr = (Integer) styleable.getDeclaredField("AppWidgetProviderInfo_configure")
                    .get(null);
            appWidgetInitialLayoutAttr = (Integer) styleable.getDeclaredField("AppWidgetProviderInfo_initialLayout")
                    .get(null);
            appWidgetMinHeightAttr = (Integer) styleable.getDeclaredField("AppWidgetProviderInfo_minHeight")
                    .get(null);
            appWidgetMinWidthAttr = (Integer) styleable.getDeclaredField("AppWidgetProviderInfo_minWidth").get(null);
            appWidgetUpdatePeriodAttr = (Integer) styleable.getDeclaredField(
                    "AppWidgetProviderInfo_updatePeriodMillis").get(null);
        } catch (Exception e) {
            // ignore
        }

        // android.provider.Settings
        String after3x = "android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS";
        try {
            after3x = (String) Settings.class.getDeclaredField("ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS").get(null);
        } catch (Exception e) {
            // ignore
        }
        actionManageAllApps = after3x;

        String mobileData = "mobile_data";
        try {
            mobileData = (String) cl.loadClass("android.provider.Settings.Secure").getDeclaredField("MOBILE_DATA")
                    .get(null);
        } catch (Exception e) {
            try {
                mobileData = (String) cl.loadClass("android.provider.Settings.Global")
                        .getDeclaredField("MOBILE_DATA").get(null);
            } catch (Exception e2) {
                // ignore
            }
        }
        mobileDataSetting = mobileData;

        // android.os.Power, 在PowerManager中也有
        int brightness = 255;
        // Only ClassNotFoundException moves on to the PowerManager lookup; a missing field or
        // access failure on Power keeps 255.
        try {
            brightness = Class.forName("android.os.Power").getDeclaredField("BRIGHTNESS_ON").getInt(null);
        } catch (ClassNotFoundException e4) {
            try {
                brightness = Class.forName("android.os.PowerManager").getDeclaredField("BRIGHTNESS_ON").getInt(null);
            } catch (ClassNotFoundException e) {
            } catch (NoSuchFieldException e1) {
            } catch (IllegalArgumentException e2) {
            } catch (IllegalAccessException e3) {
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        brightnessOn = brightness;

        // android.net.wifi.WifiManager
        int tmp = 12;
        try {
            tmp = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLING").getInt(null);
        } catch (Exception e) {
        }
        wifiApEnabling = tmp;

        tmp = 13;
        try {
            tmp = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLING").getInt(null);
        } catch (Exception e) {
        }
        wifiApEnablingFallback = tmp;

        tmp = 14;
        try {
            tmp = WifiManager.class.getDeclaredField("WIFI_AP_STATE_FAILED").getInt(null);
        } catch (Exception e) {
        }
        wifiApStateFailed = tmp;

        // android.content.Intent
        try {
            extraChangedPackageList = (String) Intent.class.getDeclaredField("EXTRA_CHANGED_PACKAGE_LIST").get(null);
        } catch (Exception e) {
            extraChangedPackageList = "android.intent.extra.changed_package_list";
        }
        try {
            actionExternalAppsAvailable = (String) Intent.class.getDeclaredField(
                    "ACTION_EXTERNAL_APPLICATIONS_AVAILABLE").get(null);
        } catch (Exception e) {
            actionExternalAppsAvailable = "android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE";
        }
        try {
            actionExternalAppsUnavailable = (String) Intent.class.getDeclaredField(
                    "ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE").get(null);
        } catch (Exception e) {
            actionExternalAppsUnavailable = "android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE";
        }

        // android.view.MotionEvent
        try {
            actionPointerIndexShift = (Integer) MotionEvent.class.getDeclaredField("ACTION_POINTER_INDEX_SHIFT").get(
                    null);
        } catch (Exception e) {
            actionPointerIndexShift = 8;
        }
        try {
            actionPointerIndexMask = (Integer) MotionEvent.class.getDeclaredField("ACTION_POINTER_INDEX_MASK").get(
                    null);
        } catch (Exception e) {
            actionPointerIndexMask = 0xff00;
        }

        // android.graphics.Bitmap
        try {
            sameAsMethod = Bitmap.class.getDeclaredMethod("sameAs", new Class[]{Bitmap.class});
        } catch (Exception e) {
        }

        // android.view.VelocityTracker
        try {
            // Both velocity handles stay null if the int-argument lookup throws, because the
            // second lookup is then skipped.
            xVelocityIndexMethod = VelocityTracker.class.getDeclaredMethod("getXVelocity", new Class[]{int.class});
            xVelocityMethod = VelocityTracker.class.getDeclaredMethod("getXVelocity");
        } catch (Exception e) {
        }

        // android.content.pm.PackageManager
        try {
            currentToCanonicalMethod = PackageManager.class.getDeclaredMethod("currentToCanonicalPackageNames",
                    new Class[]{String[].class});
        } catch (Exception e) {
        }
        try {
            globalSearchMethod = PackageManager.class.getDeclaredMethod("getGlobalSearchActivity");
        } catch (Exception e) {
        }

        // android.net.ConnectivityManager
        try {
            // These blocks catch only NoSuchMethodException, so any other exception escapes the
            // static initializer and the class fails to load.
            getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
        } catch (NoSuchMethodException e) {
        }
        try {
            setMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled",
                    new Class[]{boolean.class});
        } catch (NoSuchMethodException e) {
        }

        // android.net.wifi.WifiManager
        try {
            getWifiApStateMethod = WifiManager.class.getDeclaredMethod("getWifiApState");
        } catch (NoSuchMethodException e) {
        }
        try {
            setWifiApEnabledMethod = WifiManager.class.getDeclaredMethod("setWifiApEnabled", new Class[]{
                    WifiConfiguration.class, boolean.class});
        } catch (NoSuchMethodException e) {
        }

        // android.appwidget.AppWidgetHost
        try {
            clearViewsMethod = AppWidgetHost.class.getDeclaredMethod("clearViews");
            clearViewsMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
        }
    }

    @SuppressWarnings("unused")
    public static void initMissedApi() {
        DebugLog.info("Init MissedAPI");
    }

    /**
     * Direct API appeared from ICS. Now re-make it compatible with old verisons.<br/>
     */
    public static void setCanvasBitmap(Canvas canvas, Bitmap bitmap) {
        // A non-null bitmap is set on every version. A null one, which detaches the canvas, is
        // passed on only from ICS onward and is otherwise ignored.
        if (bitmap != null) {
            canvas.setBitmap(bitmap);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            canvas.setBitmap(null);
        }
    }

}
