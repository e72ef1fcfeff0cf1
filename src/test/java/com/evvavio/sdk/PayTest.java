/*
 * Checks the pay flow. An order from GameActivity.order goes to SdkServer's /sdk/pay.do, and the
 * SDK then opens either the real-name page or the pay page, depending on the idStatus in the
 * reply. The pay page's JavaScript bridge then sends its outcome back to the game as a result
 * code. The helpers start a pay and return the started Intent, pass real-name checking through
 * VAuthenDialog, build the page from that Intent, and fetch the bridge object the page registered
 * on its WebView.
 */
package com.evvavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.evvavio.center.sdk.H5WebViewActivity;
import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.dialog.VAuthenDialog;
import com.evvavio.center.sdk.listener.VersionAuthenListener;
import com.evvavio.center.sdk.bean.VersionBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import example.Device;
import example.GameActivity;

public class PayTest extends SdkTestBase {

    /**
     * Returns the Intent of the activity the pay call started, as recorded by Device.started.
     */
    private Intent pay(int price) throws InterruptedException {
        EvvaVioCenterSDK.getInstance().pay(GameActivity.order(price));
        return Device.started();
    }

    private void realName() throws InterruptedException {
        // A one-element array lets the anonymous listener set a flag that the polling below can
        // read.
        boolean[] passed = {false};
        VAuthenDialog form = new VAuthenDialog(game, new VersionAuthenListener() {
            public void onSuccess(JSONObject json, String message, VersionBean bean) {
                passed[0] = true;
            }

            public void onFailure(String message) {
            }

            public void onExcetion(Object error) {
            }
        });
        form.show();
        // SdkServer's /sdk/authen.do accepts any non-blank name and ID number and adds the uid to
        // realNamed. Every later order for that uid then gets idStatus 0.
        Device.type(form, "yh_et_name", "张三");
        Device.type(form, "yh_et_idcard", "110101199001011234");
        Device.click(form, "yh_btn_submit");
        // The reply arrives off the main thread, so this waits for onSuccess instead of asserting
        // at once.
        Device.until(() -> passed[0]);
    }

    /** Opens the pay page as the SDK asked and calls its JavaScript bridge as the page would. */
    private ActivityController<H5WebViewActivity> page(Intent intent) {
        return Robolectric.buildActivity(H5WebViewActivity.class, intent).setup();
    }

    private static H5WebViewActivity.PayBridge bridge(H5WebViewActivity page) {
        // Robolectric's WebView shadow keeps the objects added with addJavascriptInterface by
        // name. The page's bridge is fetched under the name the page's script would use.
        return (H5WebViewActivity.PayBridge) shadowOf((WebView) Device.content(page)).getJavascriptInterface("EvvaVioPay");
    }

    @Test
    public void realNameFirstThenThePayPageReportsSuccess() throws Exception {
        loggedIn("player1");
        // On a fresh server the first order is YH1 and the uid is not in realNamed. The reply
        // therefore carries idStatus 1, and the SDK opens bindUrl, which SdkServer builds as HOST
        // + "//wap/authen.do?orderId=YH1".
        Intent bind = pay(6);
        assertEquals("实名认证", bind.getStringExtra("title"));
        assertTrue(bind.getStringExtra("url").contains("//wap/authen.do?orderId=YH1"));
        realName();
        // After real-name checking the second order, YH2, gets idStatus 0, so this time the pay
        // page opens.
        Intent payPage = pay(6);
        assertEquals("支付", payPage.getStringExtra("title"));
        assertEquals(payPage.getStringExtra("url"), RoSDK.getPayListenerByPayFKBean().getUrl());
        H5WebViewActivity page = page(payPage).get();
        bridge(page).paySuccess();
        // The bridge is called directly rather than from script. Idling runs whatever it posted to
        // the main looper before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Device.received("onResult 10"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void failureLeavingAndRefusedOrdersReportEleven() throws Exception {
        loggedIn("player1");
        realName();
        H5WebViewActivity page = page(pay(6)).get();
        bridge(page).payFailure();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Device.received("onResult 11 pay onPayFailure"));

        // Destroying the page without any bridge call is expected to report the order as
        // cancelled.
        page(pay(6)).pause().stop().destroy();
        assertTrue(Device.received("onResult 11 pay cancelled."));

        GameActivity.RECEIVED.clear();
        // A zero price fails SdkServer's check Long.parseLong(money) <= 0, for example "0" parses
        // to 0. The server replies with code 3 and its message, which the test expects as a toast.
        EvvaVioCenterSDK.getInstance().pay(GameActivity.order(0));
        Device.until(() -> Device.received("onResult 11 pay onPayFailure"));
        assertEquals("金额错误", ShadowToast.getTextOfLatestToast());

        // With the server stopped the order request cannot connect, and the SDK is expected to
        // report cancellation. The @After method then calls stop a second time.
        server.stop();
        EvvaVioCenterSDK.getInstance().pay(GameActivity.order(6));
        Device.until(() -> Device.received("onResult 11 pay cancelled."));
    }

    @Test
    public void notLoggedInOrOfflineIsRefusedBeforeAnOrder() throws Exception {
        launch();
        initialised();
        EvvaVioCenterSDK.getInstance().pay(GameActivity.order(6));
        // Refusal while logged out is expected at once, without waiting.
        assertTrue(Device.received("onResult 2"));
        Device.login(game, "player1", "secret");
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EvvaVioCenterSDK.getInstance().pay(GameActivity.order(6));
        assertTrue(Device.received("onResult 0"));
        // Requests are logged as path, space, parameters, so the prefix check proves neither
        // refusal reached the pay endpoint.
        assertTrue(server.requests.stream().noneMatch(r -> r.startsWith("/sdk/pay.do")));
    }
}
