/*
 * Asks the server for the game's version information and forwards each outcome to
 * VersionAuthenListener. Success passes the raw response, its message and a VersionBean built from
 * the data object; failure and exception pass only the message.
 */
package com.evvavio.center.sdk.task;

import com.evvavio.center.sdk.bean.VersionBean;
import com.evvavio.center.sdk.http.Api;
import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.listener.VersionAuthenListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求游戏的版本信息
 */
public class VersionSKTast {
    private final VersionAuthenListener mListener;

    public VersionSKTast(VersionAuthenListener listener) {
        mListener = listener;
    }

    public void requestVersion() {
        // No request fields are given here; the parameter map is null.
        HttpUtils.post(Api.VERSION, null, new HttpListener() {
            @Override
            public void onSuccess(JSONObject jsonObject, String message) throws JSONException {
                // getJSONObject("data") throws JSONException if data is absent or not an object,
                // and then the listener's onSuccess is not reached.
                mListener.onSuccess(jsonObject, message, new VersionBean(jsonObject.getJSONObject("data")));
            }

            @Override
            public void onFailure(String result, String message) {
                mListener.onFailure(message);
            }

            @Override
            public void onExcetion(String message) {
                mListener.onExcetion(message);
            }
        });
    }
}
