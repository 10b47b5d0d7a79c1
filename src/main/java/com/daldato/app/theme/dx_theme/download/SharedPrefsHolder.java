package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

/**
 * SharedPreferences 管理器
 *
 */
public class SharedPrefsHolder {

	private static final boolean debugFlag = AppConfig.debug && false;

	/**
	 * Fixed when this class first loads, so AppConfig.processName must already be set by then;
	 * AppInit sets it before calling openPrefs.
	 */
	static final String prefsName = AppConfig.processName + "_big";

	static SharedPreferences prefs = null;

	/**
	 * Looked up once at class load. It stays null if the Editor class or its apply method can't be
	 * found, so callers must null-check it.
	 */
	static Method applyMethod;
	static {
		if (applyMethod == null) {
			Class<?> c = ReflectUtil.findClass(ClassLoader.getSystemClassLoader(),
					"android.content.SharedPreferences$Editor");
			if (c != null) {
				applyMethod = ReflectUtil.getMethod(c, "apply");
			} else {
				applyMethod = null;
			}
		}
	}

	/**
	 * 打开共享配置内容
	 * 
	 */
	public static void openPrefs() {
		synchronized (SharedPrefsHolder.class) {
			Context context = AppContext.getContext();
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
	}

}
