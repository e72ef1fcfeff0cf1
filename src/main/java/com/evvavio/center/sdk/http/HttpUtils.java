/*
 * Sends form POSTs for the SDK. post merges in the common parameters, runs the request on a new
 * thread and posts the outcome back to the main looper, where the reply's code picks onSuccess,
 * onFailure or onExcetion. url redirects addresses that begin with Api.HOST to the server named by
 * the evvavio.server property, which is read on every call.
 */
package com.evvavio.center.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.RoSDK;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class HttpUtils {

    /**
     * 系统属性 evvavio.server（如 http://127.0.0.1:8089）替换地址开头的 Api.HOST
     */
    public static String url(String url) {
        String server = System.getProperty("evvavio.server");
        // An address that does not start with HOST, or any address while the property is unset,
        // passes through unchanged.
        if (server == null || url == null || !url.startsWith(Api.HOST)) {
            return url;
        }
        // Only the host is replaced: with the property set, Api.LOGIN becomes the server text
        // followed by /sdk/login.do.
        return server + url.substring(Api.HOST.length());
    }

    /**
     * 在后台线程 POST 表单，附带公共参数，在主线程回调
     */
    public static void post(final String url, Map<String, String> params, final HttpListener listener) {
        // A fresh map, so the caller's params are left unchanged. The common keys are put
        // afterwards, so they override any appId, channelId, udid or uid the caller supplied.
        final Map<String, String> all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        all.put("appId", String.valueOf(RoSDK.getAppId()));
        all.put("channelId", String.valueOf(RoSDK.getChannelId()));
        all.put("udid", RoSDK.getUDID());
        // This is the empty string before login.
        all.put("uid", Consts.CUR_UID);
        // One new thread per request, which keeps network work off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : all.entrySet()) {
                        // Null values are sent as empty. Key order follows the HashMap and is
                        // unspecified.
                        String value = entry.getValue() == null ? "" : entry.getValue();
                        form.append(form.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                                .append(URLEncoder.encode(value, "UTF-8"));
                    }
                    // url is applied here, so the property is read when the request is sent.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url(url)).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    // The \A delimiter makes the whole body one token. An empty body makes next
                    // throw, and HttpURLConnection throws on error statuses; both cases end in
                    // onExcetion.
                    try (Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8")) {
                        result = scanner.useDelimiter("\\A").next();
                    }
                } catch (Exception e) {
                    error = e.toString();
                }
                final String body = result;
                final String exception = error;
                // Every callback runs on the main looper, so under Robolectric it runs only when
                // that looper is idled.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (exception != null) {
                            listener.onExcetion(exception);
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(body);
                            // A missing code reads as -1, so only an explicit 0 counts as success.
                            if (json.optInt("code", -1) == 0) {
                                listener.onSuccess(json, json.optString("msg"));
                            } else {
                                // onFailure gets the raw body along with the reply's msg.
                                listener.onFailure(body, json.optString("msg"));
                            }
                        } catch (Exception e) {
                            listener.onExcetion(e.toString());
                        }
                    }
                });
            }
        }).start();
    }
}
