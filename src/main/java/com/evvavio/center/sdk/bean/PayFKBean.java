/*
 * Parsed order reply. An absent url or bindUrl reads as the empty string, and an absent idStatus
 * reads as 0.
 */
package com.evvavio.center.sdk.bean;

import org.json.JSONObject;

/**
 * 下单应答：idStatus 为 1 时需先实名认证（bindUrl），否则打开支付页（url）
 */
public class PayFKBean {
    private final String url;
    private final String bindUrl;
    private final int idStatus;

    public PayFKBean(JSONObject data) {
        url = data.optString("url");
        bindUrl = data.optString("bindUrl");
        idStatus = data.optInt("idStatus");
    }

    public String getUrl() {
        return url;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public int getIdStatus() {
        return idStatus;
    }
}
