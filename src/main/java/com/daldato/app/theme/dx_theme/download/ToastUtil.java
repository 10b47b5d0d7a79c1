package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示工具类
 */
public class ToastUtil {

    /**
     * 最后显示的Toast
     */
    private static Toast currentToast;

    /**
     * Show Toast
     * 
     * @param context Context
     * @param text String
     * @param duration int
     */
    public static void showToast(final Context context, final String text, final int duration) {
        if (currentToast != null) {
            // 取消之前的Toast，即保持同时只显示一个Toast
            currentToast.cancel();
        }
        // Only the most recent toast is kept, in a static field, so one toast shows at a time
        // across the process. The application context avoids holding an activity.
        currentToast = Toast.makeText(context.getApplicationContext(), text, duration);
        currentToast.setText(text);
        currentToast.show();
    }

    /**
     * Show Toast
     * 
     * @param context Context
     * @param resId int
     * @param duration int
     */
    public static void showToastResource(final Context context, final int resId, final int duration) {
        if (currentToast != null) {
            // 取消之前的Toast，即保持同时只显示一个Toast
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context.getApplicationContext(), resId, duration);
        currentToast.setText(resId);
        currentToast.show();
    }

}
