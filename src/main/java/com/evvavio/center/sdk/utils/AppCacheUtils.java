/*
 * Thin wrapper over one private SharedPreferences file used as a string key-value cache.
 */
package com.evvavio.center.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppCacheUtils {
    private final SharedPreferences mPreferences;

    private AppCacheUtils(Context context) {
        mPreferences = context.getSharedPreferences("yh_app_cache", Context.MODE_PRIVATE);
    }

    /**
     * Creates a new wrapper on each call; all of them read and write the same file, so no instance
     * needs to be kept.
     */
    public static AppCacheUtils get(Context context) {
        return new AppCacheUtils(context);
    }

    public void put(String key, String value) {
        // apply makes the value visible to readers at once and writes it to disk in the
        // background.
        mPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // Returns null for a key never stored.
        return mPreferences.getString(key, null);
    }
}
