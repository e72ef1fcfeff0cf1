/*
 * Places an order: the order string is posted to Api.PAY and the reply is mapped onto a
 * PayFKListener method. Success builds a PayFKBean from the response's data object. A server
 * failure shows the server message as a toast before reporting failure. An exception goes through
 * the HttpListener base handling before cancel or error is reported. The Activity is kept only as
 * the toast's context.
 */
package com.evvavio.center.sdk.task;

import android.app.Activity;
import android.widget.Toast;

import com.evvavio.center.sdk.bean.PayFKBean;
import com.evvavio.center.sdk.http.Api;
import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.listener.PayFKListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 下单：服务器生成订单，返回支付页或实名认证页
 */
public class PayFKTast {
    private final Activity mActivity;
    private final String mOrder;
    private final PayFKListener mListener;

    public PayFKTast(Activity activity, String order, PayFKListener listener) {
        mActivity = activity;
        mOrder = order;
        mListener = listener;
    }

    public void start() {
        Map<String, String> params = new HashMap<>();
        // The only request field, holding the constructor's order string unchanged.
        params.put("order", mOrder);
        HttpUtils.post(Api.PAY, params, new HttpListener() {
            @Override
            public void onSuccess(JSONObject jsonObject, String message) throws JSONException {
                // getJSONObject throws JSONException when data is missing or not an object, and
                // then the listener is not called from here.
                mListener.onPaySuccess(new PayFKBean(jsonObject.getJSONObject("data")));
            }

            @Override
            public void onFailure(String result, String message) {
                // The toast needs a live Activity; message is the server's text.
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                mListener.onPayFailure();
            }

            @Override
            public void onExcetion(String message) {
                // Runs the base handling of the exception before telling the listener.
                super.onExcetion(message);
                mListener.onPayCancelOrError();
            }
        });
    }
}
