/*
 * Detects one device maker by comparing Build.MANUFACTURER, ignoring case.
 */
package com.evvavio.center.sdk.utils;

import android.os.Build;

public class RomUtils {
    /**
     * 锤子手机
     */
    public static boolean isSmartisan() {
        return "smartisan".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
