/*
 * Receives the order result from PayFKTast: a parsed PayFKBean, a failure, or cancel or error.
 */
package com.evvavio.center.sdk.listener;

import com.evvavio.center.sdk.bean.PayFKBean;

public interface PayFKListener {
    void onPaySuccess(PayFKBean payFKBean);

    void onPayFailure();

    void onPayCancelOrError();
}
