/*
 * Wraps one SharedPreferences file per process for long values, guarding each access with the
 * class lock. init must run before any read or write, because prefs stays null until then. A write
 * is skipped when the stored value already equals the new one.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class PrefsUtil {

    private static final boolean verbose = false;

    /**
     * The file name follows the process name, so each process gets its own file, e.g.
     * "com.example:download_pref".
     */
    static final String prefsName;

    static {
        prefsName = AppConfig.processName + "_pref";
    }

    static SharedPreferences prefs = null;

    /**
     * Initialize the preference.
     */
    public static void init() {
        synchronized (PrefsUtil.class) {
            prefs = AppContext.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

    /**
     * Looked up by reflection through the system class loader; whether it is found decides how
     * applyEditor saves an edit.
     */
    static Method applyMethod = null;

    static {
        final Class<?> editorCls = ReflectUtil.findClass(ClassLoader.getSystemClassLoader(),
                "android.content.SharedPreferences$Editor");
        if (editorCls != null) {
            applyMethod = ReflectUtil.getMethod(editorCls, "apply", new Class<?>[] {});
        } else {
            applyMethod = null;
        }
    }

    private static void applyEditor(SharedPreferences.Editor editor) {
        if (editor != null) {
            if (PrefsUtil.applyMethod != null) {
                // When apply was not found, the editor is handed to a CommitTask run by
                // TaskExecutor instead.
                editor.apply();
            } else {
                TaskExecutor.execute(new CommitTask(editor));
            }
        }
    }

    public static long getLong(final String key, final long defVal) {
        synchronized (PrefsUtil.class) {
            return prefs.getLong(key, defVal);
        }
    }

    public static void putLong(final String key, final long value) {
        putLongMaybeApply(key, value, true);
    }

    static void putLongMaybeApply(final String key, final long value, boolean maybeApply) {
        // Long.MIN_VALUE marks a failed read, so a stored Long.MIN_VALUE is always rewritten; e.g.
        // stored 5 with new 5 returns early, while stored 5 with new 6 writes.
        if (contains(key)) {
            final long oldValue = getLong(key, Long.MIN_VALUE);
            if (oldValue == value && oldValue != Long.MIN_VALUE) {
                if (verbose) {
                    DebugLog.info("value not changed: key=" + key + ", value=" + oldValue);
                }
                return;
            }
        }

        synchronized (PrefsUtil.class) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);

            // When maybeApply is false, the change stays in the editor and is not applied here.
            if (maybeApply) {
                applyEditor(editor);
            }
        }
    }

    static boolean contains(final String key) {
        synchronized (PrefsUtil.class) {
            return prefs.contains(key);
        }
    }

}
