/*
 * Covers SDK start-up from the game's Activity: a normal init, the overlay permission dialog and
 * its settings round trip, and quitting from that dialog. It also covers the optional splash, an
 * AppID of 0 that sends no requests, and a channel initialize that shows the splash.
 */
package com.evvavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.dialog.JurisdictionDialog;
import com.evvavio.center.sdk.dialog.SplashDialog;
import com.evvavio.center.sdk.utils.AppCacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import example.Device;

public class InitTest extends SdkTestBase {

    @Test
    public void initialisesFromTheGame() throws Exception {
        launch();
        initialised();
        assertTrue(Device.received("onResult 1 初始化成功"));
        // The first request is openGame.do with an empty uid, since nobody is logged in yet, and
        // appId 1001.
        assertTrue(requested("/sdk/openGame.do {uid=, appId=1001"));
        // The configuration is cached as JSON text that includes the app id.
        assertTrue(AppCacheUtils.get(game).getString("configuration").contains("\"appId\":\"1001\""));
        assertEquals(game, RoSDK.getActivity());
    }

    @Test
    public void permissionRefusedThenGranted() throws Exception {
        // Without overlay permission, launch shows JurisdictionDialog and the SDK does not take
        // the game Activity yet.
        ShadowSettings.setCanDrawOverlays(false);
        launch();
        assertTrue(Device.dialog() instanceof JurisdictionDialog);
        assertNotEquals(game, RoSDK.getActivity());
        Device.click(Device.dialog(), "yh_btn_open");
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // Request code 1 is what the results below are delivered against.
        assertEquals(1, settings.requestCode);

        // A cancelled result leaves init pending; only an OK result with the permission now
        // granted completes it.
        shadowOf(game).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotEquals(game, RoSDK.getActivity());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(game).receiveResult(settings.intent, Activity.RESULT_OK, null);
        initialised();
        assertEquals(game, RoSDK.getActivity());
    }

    @Test
    public void quitFromThePermissionDialogEndsTheGame() {
        ShadowSettings.setCanDrawOverlays(false);
        launch();
        // Quitting ends the game, so the click runs inside Device.exitBlocked.
        Device.exitBlocked(() -> Device.click(Device.dialog(), "yh_btn_quit"));
        assertTrue(Device.received("onSureQuitResult"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void splashShowsForTwoSecondsOnlyWhenAsked() throws Exception {
        launch();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SplashDialog));
        // The second launch sets YH_ShowSplash to true; the first, without it, showed no splash.
        launch("YH_ShowSplash", "true");
        boolean[] completed = {false};
        // Set after launch, which still works because the splash completes later on the main
        // looper.
        RoSDK.setSplashListener(() -> completed[0] = true);
        SplashDialog splash = (SplashDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof SplashDialog).findFirst().get();
        // At 1500 ms the splash is still up; after 600 ms more, 2100 ms in all, it has closed and
        // the listener has run, so the display time lies between those two marks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(splash.isShowing());
        assertTrue(completed[0]);
        initialised();
    }

    @Test
    public void appIdZeroWithoutKeyPostsNothing() throws Exception {
        // AppID 0 with an empty key must stop init before any network call.
        launch("YH_AppID", "0", "YH_AppKey", "");
        // Gives any background request time to start, then drains the main looper before checking
        // that none reached the server.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests.isEmpty());
        Device.press(game, "登录");
        // Login afterwards only shows the AppID error toast.
        assertEquals("AppID错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelInitialisePassesShowSplashOn() throws Exception {
        launch();
        initialised();
        // Channel initialize with showSplash true; channel id 7 becomes visible through
        // getChannelId.
        RoSDK.initialize(game, 1001, "example-key", 7, true);
        assertTrue(Device.dialog() instanceof SplashDialog);
        assertEquals(7, RoSDK.getChannelId());
        RoSDK.setChannelId(0);
        // Waits for a second version.do request: one from the first init and one from this call.
        Device.until(() -> server.requests.stream().filter(r -> r.startsWith("/sdk/version.do")).count() == 2);
    }
}
