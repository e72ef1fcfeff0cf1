/*
 * Resolves resource ids by name at run time against the host app's package, for the layout, id and
 * drawable types.
 */
package com.evvavio.center.sdk.utils;

import android.content.Context;

/**
 * 按名字查找资源，资源合并在游戏的包名下
 */
public class ResourceUtils {
    public static int getLayoutId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
        // rather than an exception.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
