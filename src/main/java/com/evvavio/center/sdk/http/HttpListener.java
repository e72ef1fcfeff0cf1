/*
 * Base callback with logging defaults; callers override only the outcomes they handle. onSuccess
 * may throw JSONException, which HttpUtils catches and turns into onExcetion.
 */
package com.evvavio.center.sdk.http;

import com.evvavio.center.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调在主线程：code 为 0 时 onSuccess 收到整个应答，否则 onFailure，请求或解析出错时 onExcetion
 */
public class HttpListener {
    public void onSuccess(JSONObject jsonObject, String message) throws JSONException {
        Logger.i("请求成功：" + message);
    }

    public void onFailure(String result, String message) {
        Logger.e("请求失败：" + message);
    }

    public void onExcetion(String message) {
        Logger.e("请求异常：" + message);
    }
}
