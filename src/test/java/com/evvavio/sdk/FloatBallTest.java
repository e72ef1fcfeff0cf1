/*
 * Follows the floating ball through a session: hidden after init, shown after login, hidden while
 * the game is stopped and shown again on resume. A click opens the user centre page; after logout
 * the ball is hidden, and a click shows MainDialog instead.
 */
package com.evvavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evvavio.center.sdk.H5WebViewActivity;
import com.evvavio.center.sdk.dialog.MainDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import example.Device;

public class FloatBallTest extends SdkTestBase {

    /**
     * reduce((a, b) -> b) keeps the last ImageView among the added windows; get throws if there is
     * none.
     */
    private static View ball() {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().stream().filter(v -> v instanceof ImageView).reduce((a, b) -> b).get();
    }

    @Test
    public void ballFollowsLoginAndTheGameAndOpensTheUserCentre() throws Exception {
        launch();
        initialised();
        // A pause and resume before login must leave the ball hidden.
        controller.pause().resume();
        assertEquals(View.GONE, ball().getVisibility());

        Device.login(game, "player1", "secret");
        assertEquals(View.VISIBLE, ball().getVisibility());
        controller.pause().stop();
        assertEquals(View.GONE, ball().getVisibility());
        controller.restart().resume();
        assertEquals(View.VISIBLE, ball().getVisibility());

        ball().performClick();
        Intent centre = Device.started();
        assertEquals("用户中心", centre.getStringExtra("title"));
        H5WebViewActivity page = Robolectric.buildActivity(H5WebViewActivity.class, centre).setup().get();
        // The page URL carries the logged-in uid and the app id, both 1001 here, against the local
        // test server's port.
        assertEquals("http://127.0.0.1:" + server.port() + "//wap/index.do?uid=1001&appId=1001",
                shadowOf((WebView) Device.content(page)).getLastLoadedUrl());
        assertEquals("用户中心", page.getTitle());

        Device.press(game, "登出");
        assertEquals(View.GONE, ball().getVisibility());
        // Clicking while logged out opens MainDialog rather than the user centre.
        ball().performClick();
        assertTrue(Device.dialog() instanceof MainDialog);
    }
}
