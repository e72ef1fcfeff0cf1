/*
 * Login reply data with defaults for absent fields: uid is 0, and userName and token are empty.
 * MainDialog copies uid and userName into Consts.
 */
package com.evvavio.center.sdk.bean;

import org.json.JSONObject;

public class UserBean {
    private final int uid;
    private final String userName;
    private final String token;

    public UserBean(JSONObject data) {
        uid = data.optInt("uid");
        userName = data.optString("userName");
        token = data.optString("token");
    }

    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
