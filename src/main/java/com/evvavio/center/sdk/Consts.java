/*
 * Global mutable login state, written by MainDialog on login and read by the HTTP layer and the
 * web pages; CUR_UID is the empty string until a login succeeds.
 */
package com.evvavio.center.sdk;

/**
 * 登录状态：登录成功时写入，登出时清空
 */
public class Consts {
    public static int LOGIN_USEID = 0;
    public static String CUR_UID = "";
    public static String CUR_USERNAME = "";
}
