/*
 * Checks role submission through submitExtraData. Valid roles reach SdkServer's /sdk/role.do,
 * which keeps each one's form in server.roles in arrival order. An empty name, a non-numeric
 * level, a null role or a logged-out user must send nothing, and the logged-out case opens the
 * login dialog instead.
 */
package com.evvavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvavio.center.sdk.dialog.MainDialog;

import org.junit.Test;

import example.Device;
import example.GameActivity;

public class RoleTest extends SdkTestBase {

    private void submit(String name, String level) {
        EvvaVioCenterSDK.getInstance().submitExtraData(GameActivity.role(name, level));
    }

    @Test
    public void rolesAreStoredOnTheServer() throws Exception {
        loggedIn("player1");
        submit("勇者", "10");
        // Waiting for the first role's result keeps the two requests in order, so index 0 and 1
        // below are fixed.
        Device.until(() -> Device.received("onResult 25"));
        submit("法师", "3");
        Device.until(() -> server.roles.size() == 2);
        assertEquals("勇者", server.roles.get(0).get("roleName"));
        assertEquals("3", server.roles.get(1).get("roleLevel"));
        // The uid sent is that of the server's first account, 1001.
        assertEquals("1001", server.roles.get(1).get("uid"));
    }

    @Test
    public void emptyNameBadLevelAndLoggedOutSendNothing() throws Exception {
        loggedIn("player1");
        int requests = server.requests.size();
        submit("", "10");
        // An empty name is expected to report result 26 at once.
        assertTrue(Device.received("onResult 26"));
        GameActivity.RECEIVED.clear();
        submit("勇者", "abc");
        EvvaVioCenterSDK.getInstance().submitExtraData(null);
        // Idling the main looper lets any late callback land before the log is checked for
        // emptiness.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameActivity.RECEIVED.isEmpty());
        assertEquals(requests, server.requests.size());

        Device.press(game, "登出");
        submit("勇者", "10");
        // Submitting while logged out is expected to open the login dialog instead of reporting
        // result 2.
        assertTrue(Device.dialog() instanceof MainDialog);
        assertFalse(Device.received("onResult 2"));
    }
}
