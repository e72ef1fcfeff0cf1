/*
 * Static helpers for device and app identifiers read from the given Context, each falling back to
 * a fixed value on failure. A process-wide list of the SDK's open activities lets them all be
 * finished together.
 */
package com.evvavio.center.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UtilTools {
    /**
     * Shared by every caller in the process; add and remove must be paired with each activity's
     * opening and closing, or the list keeps finished activities.
     */
    private static final List<Activity> mActivities = new ArrayList<>();

    /**
     * 设备唯一标识：ANDROID_ID，不在 8 到 16 位之间时随机生成 16 位
     */
    public static String getUDID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null, 5-character or 20-character value is replaced; a 16-character ANDROID_ID is kept
        // as it is.
        if (id == null || id.length() < 8 || id.length() > 16) {
            // A random UUID gives 32 hex characters once its dashes are removed, and the first 16
            // are kept. Each such call makes a new value, so callers must store it to keep it
            // stable.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        }
        return id;
    }

    /**
     * 没有权限或系统不允许时返回 ""
     */
    public static String getIMEI(Context context) {
        try {
            // getDeviceId throws SecurityException without READ_PHONE_STATE; that and any other
            // exception turn into an empty string.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            // Read through the application context; a missing Wi-Fi service or connection info
            // ends in the catch and gives "".
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            // Falls back to "1.0" only when the package is not found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // Mirrors getVersionName, with 1 as the fallback.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /**
     * 渠道号：application 的 meta-data YH_ChannelID，没有时为 0
     */
    public static int getChannelIdFromManifest(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Bundle.getInt gives 0 when the key is missing or holds no int, so a text value in
            // the manifest also yields 0.
            return metaData == null ? 0 : metaData.getInt("YH_ChannelID");
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * SDK 的页面打开时登记，关闭时移除
     */
    public static void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public static void closeAllActivity() {
        // Iterates over a copy, so a removeActivity call triggered while finishing cannot change
        // the list being looped.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        // Cleared afterwards in case finished activities did not remove themselves.
        mActivities.clear();
    }
}
