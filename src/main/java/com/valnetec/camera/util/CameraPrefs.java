/*
 * Static wrapper around one SharedPreferences file named after the application's package.
 * getInstance must be called with a non-null Context before any other method, because every getter
 * and setter dereferences the static preferences field it sets. Setters commit with apply, so
 * later reads see the value at once while the disk write happens in the background.
 */
package com.valnetec.camera.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  @category 存取UCamera的参数配置
 */
public final class CameraPrefs {
    static Context context;
    static SharedPreferences preferences;
    static CameraPrefs instance;

    /** @param c Context */
    private CameraPrefs(Context c) {
        context = c;
        String packageName = context.getApplicationInfo().packageName;
        preferences = context.getSharedPreferences(packageName, Context.MODE_APPEND);
    }

    /**
     * Initialises only while preferences is null; later calls ignore their argument and return the
     * existing instance, so getInstance(null) works only after a real Context has been supplied.
     */
    public static CameraPrefs getInstance(Context c) {
        if (preferences == null) {
            context = c;
            instance = new CameraPrefs(c);
            String packageName = context.getApplicationInfo().packageName;
            preferences = context.getSharedPreferences(packageName, Context.MODE_APPEND);
        }
        return instance;
    }

    /**
     * @param key 获取key对应的String
     * @return 返回key对应的String
     */
    public static String getString(String key) {
        // A missing key yields null.
        return preferences.getString(key, null);
    }

    /**
     * @param key   存入String对应的key
     * @param value 存入的String值
     */
    public static void putString(String key, String value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key,value);
        edit.apply();
    }

    public static int getInt(String key) {
        // A missing key yields -1; use the two-argument form where -1 can be a real stored value.
        return preferences.getInt(key, -1);
    }

    public static int getInt(String key ,int def) {
        return preferences.getInt(key,def);
    }

    public static String getString(String key, String defaultResult) {
        return preferences.getString(key, defaultResult);
    }

    public static void putBoolean(String key, boolean  value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }
    public static boolean getBoolean(String key, boolean defaultResult) {
        return preferences.getBoolean(key,defaultResult);
    }
    public static boolean contains(String key) {
        return preferences.contains(key);
    }

    public static boolean getBooleanDefaultFalse(String key) {
        return preferences.getBoolean(key, false);
    }

}
