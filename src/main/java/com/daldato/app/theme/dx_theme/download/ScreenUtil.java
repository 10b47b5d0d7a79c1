/*
 * Converts dips to pixels using the display density. The density is read lazily from the app
 * context's WindowManager and kept in static fields.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {
	private static float density = 0;
	private static int densityDpi = 0;
	private static int cachedWidth = 0;
	private static int cachedHeight = 0;   
	/**屏幕分辨率宽度*/  
    static int screenWidth = -1;  
    /**屏幕分辨率高度*/
    static int screenHeight = -1;  
    private static Rect tempRect = new Rect();
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 3 dip at density 1.5 gives 4.5
	 * + 0.5 = 5 px.
	 */
	public static int dipToPx(int dip) {
		return (int) (dip * getDensity() + 0.5f);
	}

	public static float getDensity() {
		// Zero marks the value as not yet read, so the metrics are queried again on each call
		// until a nonzero value is stored.
		if (density == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager w = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
			w.getDefaultDisplay().getMetrics(metrics);
			density = metrics.density;
		}

		return density;
	}

	public static int getDensityDpi() {
		if (densityDpi == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager w = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
			w.getDefaultDisplay().getMetrics(metrics);
			densityDpi = metrics.densityDpi;
		}

		return densityDpi;
	}
}
