/*
 * Gives every test a new SdkServer on a free local port and points the SDK at it through the
 * evvavio.server system property. It also clears the recorded callbacks and the static login
 * fields before each test. launch, initialised and loggedIn build on one another in that order:
 * start the game, wait for its start-up requests and service binding, then log in.
 */
package com.evvavio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.RoSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import example.Device;
import example.GameActivity;
import stubs.SdkServer;

/**
 * Each test plays the example game against a new stand-in server. The SDK keeps static state across
 * tests, so each starts logged out with the float-window permission granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected ActivityController<GameActivity> controller;
    protected GameActivity game;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the server take a free port, read back through port() for the property
        // below.
        server = SdkServer.start(0);
        // Set here, before any test launches the game.
        System.setProperty("evvavio.server", "http://127.0.0.1:" + server.port());
        GameActivity.RECEIVED.clear();
        RoSDK.setLogined(false);
        // RoSDK and Consts are static and survive between tests, so the user is reset to logged
        // out each time.
        Consts.CUR_UID = "";
        ShadowSettings.setCanDrawOverlays(true);
        Device.floatService();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches the game, splash off unless the extras (key, value, …) say otherwise. */
    protected GameActivity launch(String... extras) {
        // Splash is off by default. A later "YH_ShowSplash" pair in the extras replaces it,
        // because putExtra overwrites the same key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("YH_ShowSplash", "false");
        // Extras come as key/value pairs; an odd count throws on extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start and resume, so the SDK's start-up calls
        // have begun when this returns.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        return game = controller.get();
    }

    /** Waits until openGame's reply has bound the float service and the version was asked for. */
    protected void initialised() throws InterruptedException {
        // Both conditions are needed: the version request shows the start-up requests went out,
        // and a bound service connection shows the openGame reply was handled.
        Device.until(() -> requested("/sdk/version.do")
                && !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        // Idling afterwards runs anything those replies posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void loggedIn(String account) throws InterruptedException {
        launch();
        initialised();
        Device.login(game, account, "secret");
    }

    protected boolean requested(String path) {
        // A prefix match, because each logged request is the path followed by a space and the
        // parameters.
        return server.requests.stream().anyMatch(r -> r.startsWith(path));
    }
}
