/*
 * Builds an order as a JSON object with one key per setter and renders it through toString; report
 * adds the logged-in uid to order text.
 */
package com.evvavio.center.sdk.bean;

import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息，toString 为订单的 JSON 文本
 */
public class PayInfoBean {
    private final JSONObject order = new JSONObject();

    /**
     * The platform's JSONObject removes the key when the value is null, so a setter given null
     * leaves that field out of toString.
     */
    private void put(String key, String value) {
        try {
            order.put(key, value);
        } catch (JSONException e) {
            Logger.e("订单参数错误：" + key);
        }
    }

    public void setCpOrderID(String cpOrderID) {
        put("cpOrderID", cpOrderID);
    }

    public void setMoney(String money) {
        put("money", money);
    }

    public void setProductName(String productName) {
        put("productName", productName);
    }

    public void setProductDesc(String productDesc) {
        put("productDesc", productDesc);
    }

    public void setServerID(String serverID) {
        put("serverID", serverID);
    }

    public void setServerName(String serverName) {
        put("serverName", serverName);
    }

    public void setRoleID(String roleID) {
        put("roleID", roleID);
    }

    public void setRoleName(String roleName) {
        put("roleName", roleName);
    }

    public void setExtension(String extension) {
        put("extension", extension);
    }

    /**
     * 下单请求发送的内容：订单加上当前登录的 uid
     */
    public String report(String orderJson) {
        try {
            // Works on the text passed in, not on this object's fields. For example, {"money":"6"}
            // with a CUR_UID of 42 gives {"money":"6","uid":"42"}, and an existing uid key is
            // replaced.
            return new JSONObject(orderJson).put("uid", Consts.CUR_UID).toString();
        } catch (JSONException e) {
            Logger.e("订单格式错误：" + e.getMessage());
            // Unparseable input is returned unchanged, without a uid.
            return orderJson;
        }
    }

    @Override
    public String toString() {
        return order.toString();
    }
}
