/*
 * Drives the game's exit button through GameExitDialog. Cancel must close the dialog, notify
 * onCancelQuitResult and keep the game and its logged-in uid. Confirm must notify
 * onSureQuitResult, finish the game and clear the current uid.
 */
package com.evvavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvavio.center.sdk.Consts;
import com.evvavio.sdk.ui.GameExitDialog;

import org.junit.Test;

import example.Device;

public class ExitTest extends SdkTestBase {

    @Test
    public void exitAsksAndCancelKeepsTheGame() throws Exception {
        loggedIn("player1");
        Device.press(game, "退出");
        GameExitDialog dialog = (GameExitDialog) Device.dialog();
        assertTrue(dialog.isShowing());
        Device.click(dialog, "yh_btn_cancel");
        assertFalse(dialog.isShowing());
        assertTrue(Device.received("onCancelQuitResult"));
        assertFalse(game.isFinishing());
        assertEquals("1001", Consts.CUR_UID);
    }

    @Test
    public void confirmLogsOutAndEndsTheGame() throws Exception {
        loggedIn("player1");
        Device.press(game, "退出");
        // The confirm click runs inside Device.exitBlocked because confirming ends the game.
        Device.exitBlocked(() -> Device.click(Device.dialog(), "yh_btn_confirm"));
        assertTrue(Device.received("onSureQuitResult"));
        assertTrue(game.isFinishing());
        assertEquals("", Consts.CUR_UID);
    }
}
