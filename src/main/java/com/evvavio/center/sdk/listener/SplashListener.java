/*
 * Single-method callback run once the splash completes; InitTest passes a lambda.
 */
package com.evvavio.center.sdk.listener;

public interface SplashListener {
    void onSplashComplete();
}
