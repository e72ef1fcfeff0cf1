/*
 * Endpoint constants, all built on HOST at class initialisation. HttpUtils.url swaps the HOST
 * prefix when the evvavio.server property is set, so each constant here is redirected and only its
 * path is kept.
 */
package com.evvavio.center.sdk.http;

public class Api {
    public static final String HOST = "https://sdkapi.example";
    public static final String LOGIN = HOST + "/sdk/login.do";
    public static final String VERSION = HOST + "/sdk/version.do";
    public static final String PAY = HOST + "/sdk/pay.do";
    public static final String AUTHEN = HOST + "/sdk/authen.do";
    public static final String ROLE = HOST + "/sdk/role.do";
    public static final String AD_SHOW = HOST + "/sdk/adShow.do";
    public static final String BIND_AUTHEN_URL = HOST + "//wap/bindIdCard.do";
    public static final String BIND_MOBILE = HOST + "//wap/bindMobile.do";
}
