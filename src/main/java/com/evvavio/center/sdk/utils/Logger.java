/*
 * Static logging helpers that write info, debug and error lines under one fixed tag, distinct from
 * YHLogger's.
 */
package com.evvavio.center.sdk.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "RoSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
