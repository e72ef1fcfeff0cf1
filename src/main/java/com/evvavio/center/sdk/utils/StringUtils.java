/*
 * Treats null and whitespace-only text as empty, so "  " gives true.
 */
package com.evvavio.center.sdk.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
