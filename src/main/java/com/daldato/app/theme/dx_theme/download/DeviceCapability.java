/*
 * Static device queries through the context held by AppContext, which must be initialised first.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class DeviceCapability {

    public static boolean isLowEndDevice() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am.isLowRamDevice();
    }

    public static String getDeviceInfo() {
        // Gives manufacturer and model, then the release and SDK level in brackets, as one line.
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API "
                + Build.VERSION.SDK_INT + ")";
    }
}
