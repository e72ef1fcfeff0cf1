/*
 * Reports a game role to the server. The task reads name, level, server id and money from the
 * RoleInfo, posts them as text fields to Api.ROLE, and passes the outcome to
 * UploadPlayInfoListener. Server failures and exceptions both reach onFailure, so the listener
 * cannot tell them apart.
 */
package com.evvavio.center.sdk.task;

import com.evvavio.center.sdk.bean.RoleInfo;
import com.evvavio.center.sdk.http.Api;
import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.listener.UploadPlayInfoListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报角色信息
 */
public class UploadPlayInfoTask {
    private final RoleInfo mInfo;
    private final UploadPlayInfoListener mListener;

    public UploadPlayInfoTask(RoleInfo info, UploadPlayInfoListener listener) {
        mInfo = info;
        mListener = listener;
    }

    public void start() {
        Map<String, String> params = new HashMap<>();
        params.put("roleName", mInfo.getName());
        // Numbers go as decimal text, for example level 35 is sent as "35".
        params.put("roleLevel", String.valueOf(mInfo.getLevel()));
        params.put("serverId", mInfo.getServerId());
        params.put("money", String.valueOf(mInfo.getMoney()));
        HttpUtils.post(Api.ROLE, params, new HttpListener() {
            @Override
            public void onSuccess(JSONObject jsonObject, String message) {
                // Success hands over the whole response JSON as a string, not only its data part.
                mListener.onSuccess(jsonObject.toString());
            }

            @Override
            public void onFailure(String result, String message) {
                mListener.onFailure(message);
            }

            // An exception is reported as a plain failure carrying its message.
            @Override
            public void onExcetion(String message) {
                mListener.onFailure(message);
            }
        });
    }
}
