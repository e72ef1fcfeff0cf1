/*
 * Checks what the game shows at launch for the version record and ad that SdkServer returns.
 * Depending on the record this is nothing, the real-name prompt (VersionAndAuthenticationDialog)
 * with its ad image, or an update AlertDialog, forced or not. It also checks the prompt types
 * opened after login, and TextViewPrinter's looping reveal that makes the prompt's title a link.
 * The helpers wait for the prompt, find its views by resource name and tap the linked title.
 */
package com.evvavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavio.center.sdk.dialog.VAuthenDialog;
import com.evvavio.center.sdk.dialog.VersionAndAuthenticationDialog;
import com.evvavio.center.sdk.http.Api;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.widget.TextViewPrinter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import example.Device;

public class VersionTest extends SdkTestBase {

    private VersionAndAuthenticationDialog prompt() throws InterruptedException {
        // The prompt appears only after the server's replies arrive, so this polls for it.
        Device.until(() -> Device.dialog() instanceof VersionAndAuthenticationDialog);
        return (VersionAndAuthenticationDialog) Device.dialog();
    }

    private static View view(VersionAndAuthenticationDialog dialog, String id) {
        // Views are found by resource name through ResourceUtils, so the test needs no generated R
        // ids.
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), id));
    }

    /** Taps the title that the animation made clickable at the end of the description. */
    private static void tapTitle(VersionAndAuthenticationDialog dialog) throws InterruptedException {
        TextView desc = (TextView) view(dialog, "tv_authentication_desc");
        // The title becomes clickable only once the animation has finished and set a
        // ClickableSpan. This waits for that span, then calls its onClick directly, as a tap
        // through LinkMovementMethod would.
        Device.until(() -> desc.getText() instanceof Spanned
                && ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class).length > 0);
        ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class)[0].onClick(desc);
    }

    @Test
    public void updateFlaggedButNotNewerShowsTheRealNamePromptWithItsAd() throws Exception {
        // A flagged update whose gameVersion is "1" is expected to show the real-name prompt, not
        // the update dialog that gameVersion "2" gives in newerVersionOpensTheUpdateDialog.
        server.version = "{\"isUpdate\":1,\"gameVersion\":\"1\"}";
        launch();
        VersionAndAuthenticationDialog prompt = prompt();
        ImageView ad = (ImageView) view(prompt, "img_authen_showad");
        Device.until(() -> ad.getVisibility() == View.VISIBLE);
        ad.performClick();
        // The expected URL is cut from the ad JSON. With the default ad, the part after advUrl":"
        // is HOST + "//wap/ad.do\"}", and dropping "\"}" leaves the bare URL.
        assertEquals(server.ad.split("advUrl\":\"")[1].replace("\"}", ""), Device.started().getStringExtra("url"));
        tapTitle(prompt);
        Intent page = Device.started();
        // The finished description is expected to end with the title, set off by a tab and spaces.
        assertTrue(((TextView) view(prompt, "tv_authentication_desc")).getText().toString().endsWith("\t 实名认证 "));
        assertEquals(Api.BIND_AUTHEN_URL, page.getStringExtra("url"));
        assertEquals("?flag=dobind&cid=0&", page.getStringExtra("params"));
        // Tapping the title is expected to close the prompt as well as open the page.
        assertFalse(prompt.isShowing());
    }

    @Test
    public void adOffHidesTheAdAndCloseCloses() throws Exception {
        server.version = "{\"isUpdate\":1,\"gameVersion\":\"1\"}";
        // advStatus 0 is expected to hide the ad image entirely (GONE), not just leave it empty.
        server.ad = "{\"advStatus\":0,\"advImage\":\"\",\"advUrl\":\"\"}";
        launch();
        VersionAndAuthenticationDialog prompt = prompt();
        Device.until(() -> view(prompt, "img_authen_showad").getVisibility() == View.GONE);
        view(prompt, "imgbtn_authentication_close").performClick();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void newerVersionOpensTheUpdateDialog() throws Exception {
        // With isForce 0 the positive button opens downloadUrl as the Intent's data, and the game
        // keeps running.
        server.version = "{\"isUpdate\":1,\"gameVersion\":\"2\",\"updateLog\":\"修复\",\"downloadUrl\":\"https://d.example/g.apk\",\"isForce\":0}";
        launch();
        Device.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级提示", shadowOf(update).getTitle().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://d.example/g.apk", Device.started().getDataString());
        assertFalse(game.isFinishing());

        // The reset stops the first launch's dialog from counting as the latest. The record is
        // then changed to forced before the second launch.
        ShadowAlertDialog.reset();
        server.version = server.version.replace("\"isForce\":0", "\"isForce\":1");
        launch();
        Device.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("强制更新", shadowOf(update).getTitle().toString());
        // On a forced update the negative button is expected to finish the game once the main
        // looper runs.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void noUpdateShowsNothing() throws Exception {
        launch();
        initialised();
        // Waits for at least two requests, then gives any late replies 200 ms and runs the main
        // looper, so a dialog they opened would be in the shown list.
        Device.until(() -> server.requests.size() >= 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void promptTypesOpenRealNameFormAndMobileBinding() throws Exception {
        loggedIn("player1");
        // Built directly, so the prompt type is chosen by the test instead of by a server reply.
        VersionAndAuthenticationDialog prompt = new VersionAndAuthenticationDialog(game);
        prompt.setPromptType(VersionAndAuthenticationDialog.PROMPT_AUTHEN);
        prompt.show();
        tapTitle(prompt);
        VAuthenDialog form = (VAuthenDialog) Device.dialog();
        Device.click(form, "yh_btn_submit");
        // An empty form is expected to be refused with a toast before anything is sent.
        assertEquals("请输入姓名和身份证号", ShadowToast.getTextOfLatestToast());
        Device.type(form, "yh_et_name", "张三");
        Device.type(form, "yh_et_idcard", "110101199001011234");
        Device.click(form, "yh_btn_submit");
        // The form closes only after the server accepts the details, so the authen request must be
        // in the log by then.
        Device.until(() -> !form.isShowing());
        assertTrue(requested("/sdk/authen.do"));

        prompt = new VersionAndAuthenticationDialog(game);
        prompt.setPromptType(VersionAndAuthenticationDialog.PROMPT_BIND);
        prompt.show();
        tapTitle(prompt);
        assertEquals(Api.BIND_MOBILE, Device.started().getStringExtra("url"));
    }

    /** The reveal repeats, its title is linked on a view already shown, and it stops before it runs. */
    @Test
    public void printerRepeatsLinksItsTitleAndStopsEarly() throws Exception {
        // Stopping a printer that never started must not throw.
        new TextViewPrinter().stopAnimation();
        launch();
        TextView text = new TextView(game);
        text.setText("温馨提示");
        // The text view is put in a shown dialog so that it is attached when the printer links its
        // title.
        Dialog shown = new Dialog(game);
        shown.setContentView(text);
        shown.show();
        TextViewPrinter printer = new TextViewPrinter(game, text, new ImageView(game), new URLSpan(""));
        printer.setText("实名认证");
        shadowOf(Looper.getMainLooper()).idle();
        printer.startAnimationIndefinitely();
        // The animator is private, so it is read reflectively and polled until the printer has
        // created it.
        Field field = TextViewPrinter.class.getDeclaredField("objectAnimator");
        field.setAccessible(true);
        Device.until(() -> {
            try {
                return field.get(printer) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // startAnimationIndefinitely is expected to leave the animator repeating without end.
        assertEquals(ObjectAnimator.INFINITE, shadowOf((ObjectAnimator) field.get(printer)).getActualRepeatCount());
        // A LinkMovementMethod on the text is what lets its ClickableSpan respond to taps.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
    }
}
