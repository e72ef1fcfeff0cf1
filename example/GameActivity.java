/*
 * A minimal game screen that registers a result listener with the SDK, initialises the SDK from a
 * configuration map and offers one button per SDK call. Every listener callback goes through got,
 * which prints it and appends it to RECEIVED; the launcher and Device read that list to know when
 * a step has finished. Intent string extras override the default app id, key and splash flag.
 * Lifecycle calls and activity results are forwarded to the SDK, so it sees the outcome of the
 * permission screen and other pages.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvavio.sdk.EvvaVioCenterSDK;
import com.evvavio.sdk.SDKParams;
import com.evvavio.sdk.UserExtraData;
import com.evvavio.sdk.YHPayParams;
import com.evvavio.sdk.YHSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game. It does the game's part and no more: it hands YHSDK its Activity and a listener
 * that prints each result, initialises the SDK with its configuration (intent extras YH_AppID,
 * YH_AppKey and YH_ShowSplash override the defaults), forwards its lifecycle, and calls the SDK from
 * buttons.
 */
public class GameActivity extends Activity {
    /** What the game has received, in order. */
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each callback becomes one line of text in RECEIVED, starting with the callback's name
        // and, for onResult, its code. That prefix is what Device.received matches against.
        YHSDK.getInstance().init(this, new YHSDK.YHSDKListener() {
            public void onResult(int code, String msg) {
                got("onResult " + code + " " + msg);
            }

            public void onLoginResult(String token) {
                got("onLoginResult " + token);
            }

            public void onSwitchAccount() {
                got("onSwitchAccount");
            }

            public void onSureQuitResult() {
                got("onSureQuitResult");
            }

            public void onCancelQuitResult() {
                got("onCancelQuitResult");
            }
        });
        Map<String, String> config = new HashMap<>();
        config.put("YH_AppID", extra("YH_AppID", "1001"));
        config.put("YH_AppKey", extra("YH_AppKey", "example-key"));
        config.put("YH_ShowSplash", extra("YH_ShowSplash", "true"));
        EvvaVioCenterSDK.getInstance().initSDK(new SDKParams(config));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // Button texts are the keys Device.press looks up, so changing a label breaks any script
        // that presses it.
        add(buttons, "登录", v -> EvvaVioCenterSDK.getInstance().login());
        add(buttons, "支付", v -> EvvaVioCenterSDK.getInstance().pay(order(6)));
        add(buttons, "提交角色", v -> EvvaVioCenterSDK.getInstance().submitExtraData(role("勇者", "10")));
        add(buttons, "切换账号", v -> EvvaVioCenterSDK.getInstance().switchLogin());
        add(buttons, "登出", v -> EvvaVioCenterSDK.getInstance().logout());
        add(buttons, "退出", v -> EvvaVioCenterSDK.getInstance().exitSDK());
        setContentView(buttons);
    }

    /**
     * Used by the pay button with price 6. extension embeds System.nanoTime, so two orders made in
     * one run get different values.
     */
    public static YHPayParams order(int price) {
        YHPayParams params = new YHPayParams();
        params.setExtension("cp-" + System.nanoTime());
        params.setPrice(price);
        params.setProductName("60 钻石");
        params.setProductDesc("钻石");
        params.setServerId("1");
        params.setServerName("一区");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        return params;
    }

    /**
     * Builds role data with a fixed server id of 1 and money of 100; level is passed as text.
     */
    public static UserExtraData role(String name, String level) {
        UserExtraData data = new UserExtraData();
        data.setRoleName(name);
        data.setRoleLevel(level);
        data.setServerID(1);
        data.setMoneyNum(100);
        return data;
    }

    private String extra(String key, String fallback) {
        String value = getIntent().getStringExtra(key);
        // A missing extra falls back to the default. getStringExtra also returns null for a
        // non-string extra, so that case falls back too.
        return value == null ? fallback : value;
    }

    private void add(LinearLayout layout, String text, View.OnClickListener action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(action);
        layout.addView(button);
    }

    /**
     * Static, so results from any instance land in one list. Nothing here clears RECEIVED, so it
     * grows across the whole run.
     */
    private static void got(String result) {
        System.out.println("game received: " + result);
        RECEIVED.add(result);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YHSDK.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YHSDK.getInstance().onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results such as the overlay settings screen opened with request code 1, which
        // is how the SDK learns the permission outcome.
        YHSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
