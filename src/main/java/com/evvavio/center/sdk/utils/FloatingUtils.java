/*
 * Answers whether the app may draw overlay windows such as the floating ball.
 */
package com.evvavio.center.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class FloatingUtils {
    /**
     * 是否有悬浮窗权限
     */
    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        // Below API 23 this permission is granted at install time, so true is returned without
        // asking Settings.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }
}
