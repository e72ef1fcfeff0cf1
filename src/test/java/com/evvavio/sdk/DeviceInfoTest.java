/*
 * Checks RoSDK's device, app, user and channel getters against a Robolectric context, and their
 * fallbacks once the SDK's stored context is cleared. The UDID test seeds the shared cache under
 * udid and clears RoSDK's in-memory value, so each read goes back to the cache.
 */
package com.evvavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.utils.AppCacheUtils;

import org.junit.Test;

import java.lang.reflect.Field;

public class DeviceInfoTest extends SdkTestBase {

    /**
     * Writes a static field of RoSDK by reflection; the null target works because the field is
     * static.
     */
    private static void setRoSDK(String field, Object value) throws Exception {
        Field f = RoSDK.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Seeds the cached udid, clears mUDID so the next getUDID must consult the cache, and returns
     * what it yields.
     */
    private String udidFromCache(String cached) throws Exception {
        AppCacheUtils.get(game).put("udid", cached);
        setRoSDK("mUDID", null);
        return RoSDK.getUDID();
    }

    @Test
    public void udidIsKeptOnlyWhenEightToSixteenLong() throws Exception {
        launch();
        initialised();
        // Twelve characters lies inside 8 to 16, so the cached value comes back unchanged.
        assertEquals("abcdef123456", udidFromCache("abcdef123456"));
        // Five characters is too short and must be replaced by a generated id, which is then
        // written back to the cache and returned again on the next call.
        String made = udidFromCache("12345");
        assertTrue(made.length() >= 8 && made.length() <= 16);
        assertEquals(made, AppCacheUtils.get(game).getString("udid"));
        assertEquals(made, RoSDK.getUDID());
        // Twenty characters is too long, so it is also replaced.
        assertNotEquals("abcdefghij0123456789", udidFromCache("abcdefghij0123456789"));
    }

    @Test
    public void deviceAppAndChannelInfoComeFromTheContext() throws Exception {
        launch();
        initialised();
        // Granted first, since reading the device id requires READ_PHONE_STATE.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", RoSDK.getIMEI());
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        info.versionName = "2.3";
        info.versionCode = 23;
        assertEquals("2.3", RoSDK.getAppVersion());
        assertEquals(23, RoSDK.getAppVersionCode());
        // Setting the static user id directly shows getUserID returning it.
        Consts.LOGIN_USEID = 1001;
        assertEquals(1001, RoSDK.getUserID());

        RoSDK.setChannelId(9);
        assertEquals(9, RoSDK.getChannelId());
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("YH_ChannelID", 5);
        // Once the manifest meta-data holds YH_ChannelID 5, getChannelId returns 5 rather than the
        // 9 set just before.
        assertEquals(5, RoSDK.getChannelId());
        // Resets the static channel so later tests start from 0.
        RoSDK.setChannelId(0);

        // With the stored context removed, every getter must fall back to its default instead of
        // throwing.
        setRoSDK("mContext", null);
        assertEquals("", RoSDK.getIMEI());
        assertEquals("", RoSDK.getMAC());
        assertEquals("1.0", RoSDK.getAppVersion());
        assertEquals(1, RoSDK.getAppVersionCode());
        assertEquals(0, RoSDK.getChannelId());
        // 404 is the user id expected when no context is available.
        assertEquals(404, RoSDK.getUserID());
    }
}
