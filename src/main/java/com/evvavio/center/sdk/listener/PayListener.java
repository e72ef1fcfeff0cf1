/*
 * Payment callback with the same three outcomes, carrying a PayFKBean on success.
 */
package com.evvavio.center.sdk.listener;

import com.evvavio.center.sdk.bean.PayFKBean;

public interface PayListener {
    void onPaysSuccess(PayFKBean payFKBean);

    void onPaysFailure();

    void onPaysCancelOrError();
}
