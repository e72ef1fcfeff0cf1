/*
 * Immutable version reply parsed once from JSON. isUpdate and isForce are read as ints and default
 * to 0, and the text fields default to the empty string, so a bare {} yields all defaults.
 */
package com.evvavio.center.sdk.bean;

import org.json.JSONObject;

public class VersionBean {
    private final int isUpdate;
    private final String gameVersion;
    private final String updateLog;
    private final String downloadUrl;
    private final int isForce;

    public VersionBean(JSONObject data) {
        isUpdate = data.optInt("isUpdate");
        gameVersion = data.optString("gameVersion");
        updateLog = data.optString("updateLog");
        downloadUrl = data.optString("downloadUrl");
        isForce = data.optInt("isForce");
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getIsForce() {
        return isForce;
    }
}
