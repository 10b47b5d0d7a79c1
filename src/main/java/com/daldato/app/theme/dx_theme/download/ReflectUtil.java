/*
 * Thin wrappers around Class.forName, getMethod and getDeclaredField. Because they catch
 * Throwable, linkage errors also come back as null.
 */
package com.daldato.app.theme.dx_theme.download;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection lookups that give null when the class or member is absent.
 */
public class ReflectUtil {

    public static Class<?> findClass(ClassLoader loader, String name) {
        try {
            // Passing false means the loaded class's static initializers are not run.
            return Class.forName(name, false, loader);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Method getMethod(Class clazz, String name, Class... types) {
        try {
            // Finds public methods only, including inherited ones.
            return clazz.getMethod(name, types);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Field getField(Class clazz, String name) {
        try {
            // Finds fields declared on this class only, of any access, not inherited ones;
            // setAccessible opens private fields.
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }
}
