/*
 * Plays one scripted session of the game under Robolectric and prints each step, the dialogs the
 * SDK has open and the results the game logs. run starts an in-process SdkServer unless the
 * evvavio.server property already names one. It then binds the float service, creates GameActivity
 * from intent extras and walks through the overlay-permission dialog. After that it logs in, pays,
 * submits a role and exits, each step waiting on GameActivity.RECEIVED through Device. shows idles
 * the main looper before listing dialogs, and end flushes the looper once more and stops only a
 * server that this run started.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evvavio.center.sdk.dialog.MainDialog;
import com.evvavio.center.sdk.dialog.VersionAndAuthenticationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.SdkServer;

/**
 * The start: runs the example game under Robolectric (the host) and plays it as a player would,
 * printing what the SDK shows and what the game receives. mvn -B test -Dtest=ExampleLauncher
 * It starts the stand-in server unless -Devvavio.server names one started by hand (whose accounts
 * then last from run to run). Inputs (defaults): -Dexample.account (player1), -Dexample.password
 * (secret), -Dexample.appId (1001), -Dexample.appKey (example-key), -Dexample.splash (true),
 * -Dexample.quit (false: grant the permission; true: quit from its dialog), -Dexample.exit (cancel
 * or confirm), and for the in-process server -Dexample.version and -Dexample.ad (their data objects).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        SdkServer server = null;
        // A server is started only when none is named. Setting the property afterwards makes
        // HttpUtils.url send every SDK request to it.
        if (System.getProperty("evvavio.server") == null) {
            server = SdkServer.start(0);
            // Each field keeps the server's own value unless its property is given.
            server.version = System.getProperty("example.version", server.version);
            server.ad = System.getProperty("example.ad", server.ad);
            // The port is read back from the started server rather than taken from the 0 passed to
            // start.
            System.setProperty("evvavio.server", "http://127.0.0.1:" + server.port());
        }
        // Bound before the activity exists, so the SDK's bindService call receives the service
        // binder.
        Device.floatService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("YH_AppID", System.getProperty("example.appId", "1001"))
                .putExtra("YH_AppKey", System.getProperty("example.appKey", "example-key"))
                .putExtra("YH_ShowSplash", System.getProperty("example.splash", "true"));
        // setup runs create, start and resume, so onCreate has initialised the SDK by the time
        // this returns.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        shows();
        // Boolean.getBoolean is true only when the property is the text "true", so by default the
        // script takes the permission path.
        if (Boolean.getBoolean("example.quit")) {
            System.out.println("player: quits from the permission dialog");
            // The quit button calls the dialog listener's over method. This step passes only if
            // that call reaches System.exit.
            Device.exitBlocked(() -> Device.click(Device.dialog(), "yh_btn_quit"));
            System.out.println("System.exit was called; the game is finishing: " + game.isFinishing());
            end(server);
            return;
        }
        System.out.println("player: opens the settings from the permission dialog, returns without granting");
        Device.click(Device.dialog(), "yh_btn_open");
        // Takes the overlay settings intent, started with request code 1, off the queue so it can
        // be answered.
        Intent settings = shadowOf(game).getNextStartedActivity();
        // Delivers a cancel through onActivityResult, which the game forwards to the SDK, while
        // overlays are still not allowed.
        shadowOf(game).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shows();
        System.out.println("player: opens them again and grants the float-window permission");
        // Must come before the second result, so the SDK's overlay check sees the permission
        // granted.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(game).receiveResult(settings, Activity.RESULT_OK, null);
        shows();
        // idleFor advances the paused looper clock by 2 s, so delayed posts such as the splash
        // timer run. The sleep gives background HTTP threads time to finish, and the idle then
        // runs the replies they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        shows();
        // A bound service connection is taken as the sign that initialisation went through;
        // without one the script ends here.
        if (shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty()) {
            System.out.println("initialisation stopped before it posted anything");
            end(server);
            return;
        }

        String account = System.getProperty("example.account", "player1");
        System.out.println("player: logs in as " + account);
        Device.press(game, "登录");
        // When the latest dialog is not a MainDialog, no login dialog appeared, and the latest
        // toast is printed instead.
        if (!(Device.dialog() instanceof MainDialog)) {
            System.out.println("no login dialog; toast: " + ShadowToast.getTextOfLatestToast());
        } else if (account.isEmpty()) {
            Device.click(Device.dialog(), "yh_btn_login");
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "; player cancels");
            Device.dialog().cancel();
        } else {
            Device.login(game, account, System.getProperty("example.password", "secret"));
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Paying and the role step run only after result code 4 has been logged.
        if (Device.received("onResult 4")) {
            System.out.println("player: pays 6");
            Device.press(game, "支付");
            // Waits for the SDK to start an activity and takes its intent; title and url are
            // extras carried on that intent.
            Intent page = Device.started();
            System.out.println("SDK opened " + page.getStringExtra("title") + ": " + page.getStringExtra("url"));
            System.out.println("player: submits the role");
            Device.press(game, "提交角色");
            // Either code ends the wait.
            Device.until(() -> Device.received("onResult 25") || Device.received("onResult 26"));
            if (server != null) {
                // roles can be read only from the in-process server.
                System.out.println("server holds the roles " + server.roles);
            }
        }
        // Any value other than "confirm" takes the cancel path.
        String exit = System.getProperty("example.exit", "cancel");
        System.out.println("player: exits, then answers " + exit);
        Device.press(game, "退出");
        if (exit.equals("confirm")) {
            Device.exitBlocked(() -> Device.click(Device.dialog(), "yh_btn_confirm"));
            System.out.println("System.exit was called; the game is finishing: " + game.isFinishing());
        } else {
            Device.click(Device.dialog(), "yh_btn_cancel");
        }
        end(server);
    }

    /** Prints the SDK's dialogs that are open now. */
    private static void shows() {
        // Idles first, so shows and dismisses that are already posted are applied before the list
        // is built.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder open = new StringBuilder("SDK shows:");
        // getShownDialogs keeps dialogs that were later dismissed, which is why the isShowing
        // filter is needed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) {
                continue;
            }
            open.append(' ').append(d.getClass().getSimpleName());
            if (d instanceof AlertDialog) {
                open.append(' ').append(shadowOf((AlertDialog) d).getTitle());
            }
            if (d instanceof VersionAndAuthenticationDialog) {
                // Reports whether the ad image view in that dialog is visible.
                open.append(d.findViewById(Device.id(d, "img_authen_showad")).getVisibility() == View.VISIBLE ? " with ad" : " without ad");
            }
        }
        System.out.println(open);
    }

    private static void end(SdkServer server) {
        // Flushes callbacks still queued, so their results appear in the printed list.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("the game received " + GameActivity.RECEIVED);
        // null means the server was started by hand, so it is left running.
        if (server != null) {
            server.stop();
        }
    }
}
