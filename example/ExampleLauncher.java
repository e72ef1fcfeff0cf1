package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import stubs.SdkServer;

/**
 * The start: runs the example game under Robolectric (the host) against the stand-in server, and plays
 * it as a player would, printing what the game receives. mvn -B test -Dtest=ExampleLauncher
 * Inputs: -Dexample.account and -Dexample.password (player1 and secret), -Dexample.appId (1001),
 * -Dexample.appKey (example-key), -Dexample.splash (true).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start(0);
        System.setProperty("evvavio.server", "http://127.0.0.1:" + server.port());
        Device.floatService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("YH_AppID", System.getProperty("example.appId", "1001"))
                .putExtra("YH_AppKey", System.getProperty("example.appKey", "example-key"))
                .putExtra("YH_ShowSplash", System.getProperty("example.splash", "true"));
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();

        System.out.println("player: grants the float-window permission from the SDK's dialog");
        Device.click(Device.dialog(), "yh_btn_open");
        ShadowSettings.setCanDrawOverlays(true);
        Intent settings = shadowOf(game).getNextStartedActivity();
        System.out.println("SDK opened " + settings.getAction());
        shadowOf(game).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Device.until(() -> server.requests.stream().anyMatch(r -> r.startsWith("/sdk/version.do")));

        String account = System.getProperty("example.account", "player1");
        System.out.println("player: logs in as " + account);
        Device.login(game, account, System.getProperty("example.password", "secret"));
        if (Device.received("onResult 4")) {
            System.out.println("player: pays 6");
            Device.press(game, "支付");
            Intent page = Device.started();
            System.out.println("SDK opened " + page.getStringExtra("title") + ": " + page.getStringExtra("url"));
            System.out.println("player: submits the role");
            Device.press(game, "提交角色");
            Device.until(() -> Device.received("onResult 25") || Device.received("onResult 26"));
            System.out.println("server holds the roles " + server.roles);
        }
        System.out.println("player: exits, then cancels");
        Device.press(game, "退出");
        Device.click(Device.dialog(), "yh_btn_cancel");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("the game received " + GameActivity.RECEIVED);
        server.stop();
    }
}
