/*
 * Receives the outcome of VersionSKTast: raw response plus parsed bean, a failure message, or an
 * exception message.
 */
package com.evvavio.center.sdk.listener;

import com.evvavio.center.sdk.bean.VersionBean;

import org.json.JSONObject;

public interface VersionAuthenListener {
    void onSuccess(JSONObject jsonObject, String message, VersionBean bean);

    void onFailure(String message);

    void onExcetion(Object object);
}
