/*
 * Robolectric helpers that drive the game the way a player would. They bind the SDK's float
 * service, pump the main looper until the game's listener has logged an expected result, and find
 * dialog widgets by resource name so they can type into them and click them. Every wait goes
 * through until, because SDK HTTP replies are posted to the main looper and only run when that
 * looper is idled. GameActivity.RECEIVED is the shared record that every check reads, and login
 * notes its size first so only later results count.
 */
package example;

import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evvavio.center.sdk.service.FloatViewService;
import com.evvavio.center.sdk.utils.ResourceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.function.BooleanSupplier;

/**
 * The device's and the player's part under Robolectric, for the launcher and the tests.
 */
public final class Device {

    /** Robolectric hands bindService a null binder unless the service's binder is registered. */
    public static FloatViewService floatService() {
        // setupService creates the service and runs its onCreate. Its own onBind binder is then
        // registered, so a later bindService on that component connects to this instance.
        FloatViewService service = Robolectric.setupService(FloatViewService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FloatViewService.class), service.onBind(null));
        return service;
    }

    /** Runs the main looper, where HTTP replies arrive, until the condition holds (10 s at most). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a condition that already holds costs no
        // sleep. Otherwise it runs up to 1000 rounds of a 10 ms sleep plus an idle, about 10 s in
        // all.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a reply run in the final round's idle still passes.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out; the game received " + GameActivity.RECEIVED);
        }
    }

    public static boolean received(String result) {
        // This is a prefix match, so a code alone, such as "onResult 4", matches whatever message
        // text follows it.
        return GameActivity.RECEIVED.stream().anyMatch(r -> r.startsWith(result));
    }

    /** The activity the SDK started last, as Robolectric recorded it. */
    public static Intent started() throws InterruptedException {
        // peek leaves the intent queued and the next line takes it off, so a second call waits for
        // a newer start.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static int id(Dialog dialog, String name) {
        return ResourceUtils.getId(dialog.getContext(), name);
    }

    public static void type(Dialog dialog, String id, String text) {
        ((EditText) dialog.findViewById(id(dialog, id))).setText(text);
    }

    public static void click(Dialog dialog, String id) {
        dialog.findViewById(id(dialog, id)).performClick();
    }

    /** The view an activity set as its content. */
    public static View content(Activity activity) {
        // Child 0 of the content frame is the view that was passed to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the game's button with that text. */
    public static void press(Activity game, String text) {
        ViewGroup buttons = (ViewGroup) content(game);
        // Every child is cast to Button, so the content must hold only buttons. Each button whose
        // text equals the argument is clicked, not just the first one.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(text)) {
                buttons.getChildAt(i).performClick();
            }
        }
    }

    /** Types the account into the SDK's login dialog, taps login and waits for the game's result. */
    public static void login(Activity game, String account, String password) throws InterruptedException {
        // Results logged before the tap are excluded, so an earlier login result cannot end this
        // wait.
        int before = GameActivity.RECEIVED.size();
        press(game, "登录");
        // The dialog shown last is taken to be the login dialog, with these field and button ids.
        Dialog login = dialog();
        type(login, "yh_et_account", account);
        type(login, "yh_et_password", password);
        click(login, "yh_btn_login");
        // Either code ends the wait; otherwise until fails after about 10 s.
        until(() -> GameActivity.RECEIVED.subList(before, GameActivity.RECEIVED.size()).stream()
                .anyMatch(r -> r.startsWith("onResult 4") || r.startsWith("onResult 5")));
    }

    /** The quit paths end the process: System.exit is blocked and shows as a SecurityException. */
    public static void exitBlocked(Runnable action) {
        // checkPermission is left empty, so every other check is allowed, including the one made
        // by setSecurityManager(null) in the finally block. Only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // assertThrows fails the caller if the action returns without trying to exit.
            assertThrows(SecurityException.class, action::run);
        } finally {
            // Restored even when the assertion fails, so later code can exit normally.
            System.setSecurityManager(null);
        }
    }
}
