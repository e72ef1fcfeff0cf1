/*
 * Shows an SDK web page in a WebView. The address comes from the url extra, rewritten through
 * HttpUtils.url, with uid and app id appended when query params are given. For payment pages it
 * exposes a JavaScript bridge whose calls are passed to the UI thread and reported once to the
 * SDK's pay listener. Leaving the page without a result reports a cancel from onDestroy.
 */
package com.evvavio.center.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.listener.PayListener;
import com.evvavio.center.sdk.utils.StringUtils;
import com.evvavio.center.sdk.utils.UtilTools;

/**
 * H5 页面：用户中心、支付、实名认证、绑定等。url_type 为 1（支付）时页面通过 JS 接口 EvvaVioPay 回报结果
 */
public class H5WebViewActivity extends Activity {
    private int mUrlType;
    /**
     * Set once a result has been sent, so a second bridge call is ignored and onDestroy does not
     * also report a cancel.
     */
    private boolean mPayReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilTools.addActivity(this);
        Intent intent = getIntent();
        String params = intent.getStringExtra("params");
        mUrlType = intent.getIntExtra("url_type", 0);
        setTitle(intent.getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (mUrlType == 1) {
            webView.addJavascriptInterface(new PayBridge(), "EvvaVioPay");
        }
        // 参数以 ? 或 & 结尾，页面需要的 uid 和 appId 接在后面
        if (!StringUtils.isEmpty(params)) {
            // For params "a=1&" and a CUR_UID of 42, this yields "a=1&uid=42&appId=" followed by
            // the app id.
            params += "uid=" + Consts.CUR_UID + "&appId=" + RoSDK.getAppId();
        }
        // When params is null, nothing is appended to the address.
        webView.loadUrl(HttpUtils.url(intent.getStringExtra("url")) + (params == null ? "" : params));
    }

    public class PayBridge {
        @JavascriptInterface
        public void paySuccess() {
            report(true);
        }

        @JavascriptInterface
        public void payFailure() {
            report(false);
        }
    }

    private void report(final boolean success) {
        // Bridge methods run on a WebView thread, so reporting moves to the UI thread, where the
        // flag is read and finish is called.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayListener listener = RoSDK.getPayListener();
                if (mPayReported || listener == null) {
                    return;
                }
                // The flag is set before the callback, so the finish below, and the onDestroy it
                // triggers, see the result as already reported.
                mPayReported = true;
                if (success) {
                    listener.onPaysSuccess(RoSDK.getPayListenerByPayFKBean());
                } else {
                    listener.onPaysFailure();
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        UtilTools.removeActivity(this);
        // 没有结果就离开支付页视为取消
        if (mUrlType == 1 && !mPayReported && RoSDK.getPayListener() != null) {
            RoSDK.getPayListener().onPaysCancelOrError();
        }
        super.onDestroy();
    }
}
