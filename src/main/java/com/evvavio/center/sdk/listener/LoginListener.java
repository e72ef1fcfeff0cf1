/*
 * Default login callbacks that only write the outcome to the SDK log; subclass and override them
 * to act on a login, a failure or a cancel.
 */
package com.evvavio.center.sdk.listener;

import com.evvavio.center.sdk.bean.UserBean;
import com.evvavio.center.sdk.utils.Logger;

public class LoginListener {
    public void onSuccess(UserBean userBean) {
        Logger.i("登录成功：" + userBean.getUserName());
    }

    public void onFailure() {
        Logger.i("登录失败");
    }

    public void onCancel() {
        Logger.i("取消登录");
    }
}
