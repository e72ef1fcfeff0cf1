/*
 * Default callbacks for the role upload: success logs a fixed message and failure logs the reason
 * it receives.
 */
package com.evvavio.center.sdk.listener;

import com.evvavio.center.sdk.utils.Logger;

public class UploadPlayInfoListener {
    public void onSuccess(String wrapper) {
        Logger.i("角色信息上报成功");
    }

    public void onFailure(String wrapper) {
        Logger.e("角色信息上报失败：" + wrapper);
    }
}
