/*
 * Drives the SDK's login, logout and account-switch flows through the example game, each test
 * against a fresh SdkServer. It checks three things: the callbacks GameActivity records, the
 * static user fields read from Consts and RoSDK, and which dialog is showing. Most tests start
 * with loggedIn, which launches the game, waits for initialisation and logs in with the password
 * "secret", so the account exists on the server before anything else runs.
 */
package com.evvavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.H5WebViewActivity;
import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.dialog.MainDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import example.Device;
import example.GameActivity;

public class LoginTest extends SdkTestBase {

    @Test
    public void loginReportsTheUserToTheGame() throws Exception {
        loggedIn("player1");
        assertTrue(Device.received("onResult 4 player1"));
        assertTrue(Device.received("onLoginResult "));
        // SdkServer numbers accounts from 1001 in the order of their first login (1001 +
        // uids.size()). The only account on a fresh server is therefore 1001.
        assertEquals("1001", Consts.CUR_UID);
        assertEquals(1001, RoSDK.getUserID());
        assertEquals("player1", Consts.CUR_USERNAME);
        // A successful login is expected to close the login dialog.
        assertFalse(Device.dialog().isShowing());
    }

    @Test
    public void serverAndDialogRulesDecideTheResult() throws Exception {
        loggedIn("player1");
        // Clearing the log means the next assertion can only pass on this second login's callback,
        // not on the one loggedIn produced.
        GameActivity.RECEIVED.clear();
        // "secret" matches the password SdkServer stored at the first login, so this login
        // succeeds again.
        Device.login(game, "player1", "secret");
        assertTrue(Device.received("onResult 4 player1"));

        // A different password for an existing account makes SdkServer reply with code 2 and its
        // message. The test expects that message as a toast, with the dialog left open.
        Device.login(game, "player1", "wrong");
        assertTrue(Device.received("onResult 5"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(Device.dialog().isShowing());

        // The request count is kept to prove that the empty-form tap below is refused on the
        // device without a request.
        int requests = server.requests.size();
        Device.press(game, "登录");
        Device.click(Device.dialog(), "yh_btn_login");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        Device.dialog().cancel();
        assertEquals(requests, server.requests.size());
        // After the rejected password, paying is expected to report result 2. PayTest expects the
        // same result for a pay before any login.
        EvvaVioCenterSDK.getInstance().pay(GameActivity.order(6));
        assertTrue(Device.received("onResult 2"));
    }

    @Test
    public void loginBeforeInitialisationLogsInAtItsEnd() throws Exception {
        // The SDK is initialised and asked to log in before the game activity exists. The login
        // can therefore only take effect once launch finishes, when the login dialog is expected.
        // SdkServer's openGame refuses a blank or "0" appId, hence "1001".
        YHSDK.getInstance().init(null, null);
        Map<String, String> config = new HashMap<>();
        config.put("YH_AppID", "1001");
        config.put("YH_AppKey", "example-key");
        EvvaVioCenterSDK.getInstance().initSDK(new SDKParams(config));
        EvvaVioCenterSDK.getInstance().login();
        launch();
        assertTrue(Device.dialog() instanceof MainDialog);
        initialised();
    }

    @Test
    public void withoutNetworkLoginAndSwitchReportZero() throws Exception {
        launch();
        initialised();
        // With no active network, both the login and the switch are expected to report result 0.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Device.press(game, "登录");
        Device.press(game, "切换账号");
        // Two results are counted because each of the two presses is expected to give one.
        assertEquals(2, GameActivity.RECEIVED.stream().filter(r -> r.startsWith("onResult 0")).count());
        assertFalse(Device.received("onSwitchAccount"));
    }

    @Test
    public void logoutClearsTheUserClosesPagesAndTellsItsListener() throws Exception {
        loggedIn("player1");
        // A one-element array because the lambda may only capture an effectively final local.
        boolean[] told = {false};
        RoSDK.setLogoutListener(() -> told[0] = true);
        RoSDK.doUCenter();
        // The user-centre call started an activity. Building it from that Intent gives a live
        // page, so the test can check that logout finishes it.
        H5WebViewActivity page = Robolectric.buildActivity(H5WebViewActivity.class, Device.started()).setup().get();
        Device.press(game, "登出");
        // The listener is static and would outlive this test, so it is cleared before the
        // assertions can fail.
        RoSDK.setLogoutListener(null);
        assertTrue(told[0]);
        assertTrue(page.isFinishing());
        assertEquals("", Consts.CUR_UID);
        // Once logged out, the user centre is expected to open the login dialog instead.
        RoSDK.doUCenter();
        assertTrue(Device.dialog() instanceof MainDialog);
    }

    @Test
    public void switchAccountAnnouncesThenLogsIn() throws Exception {
        loggedIn("player1");
        Device.press(game, "切换账号");
        assertTrue(Device.received("onSwitchAccount"));
        Device.type(Device.dialog(), "yh_et_account", "player2");
        Device.type(Device.dialog(), "yh_et_password", "secret");
        Device.click(Device.dialog(), "yh_btn_login");
        // The login reply arrives off the main thread, hence the polling. player2 is the server's
        // second account, so it gets 1002.
        Device.until(() -> Device.received("onResult 4 player2"));
        assertEquals("1002", Consts.CUR_UID);
    }
}
