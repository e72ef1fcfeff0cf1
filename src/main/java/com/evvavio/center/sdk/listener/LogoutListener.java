/*
 * Single-method callback for a logout notification, small enough to pass as a lambda.
 */
package com.evvavio.center.sdk.listener;

public interface LogoutListener {
    void onLogout();
}
