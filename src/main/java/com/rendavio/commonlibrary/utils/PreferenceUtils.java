/*
 * Wraps one private SharedPreferences file for app-wide boolean settings. init must run before any
 * get or put, because both read the static field that init sets.
 */
package com.rendavio.commonlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用级的简单配置，应用启动时 init 一次
 */
public class PreferenceUtils {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context is used so the static field does not hold on to an Activity.
        preferences = context.getApplicationContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply writes to disk asynchronously, while the new value is readable from memory at
        // once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
