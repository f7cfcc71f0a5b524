/*
 * Holds SDK-wide constants: result-type strings sent back in Intent extras, request codes for
 * permission and login flows, a policy address, and two mutable base URLs. The base URLs start as
 * bare scheme-and-subdomain prefixes. initUrl, called on the lazily created singleton, reads the
 * JallaRenSDK_URL meta-data through JallaRenAppInfo.getUrl and rebuilds both URLs from it.
 */
package com.jallaren.utils;

import android.app.Activity;

import com.jallaren.tools.JallaRenAppInfo;

/**
 * 服务器地址支持url拼接
 */

public class JallaRenSDKConstants {


    /**
     * 修改密码结果类型
     */
    public static final String JallaRenSDK_RESULT_TYPE_CHANGEPWD = "CHANGEPWD";
    /**
     * 用户注册成功，返回用户信息
     */
    public static final String JallaRenSDK_RESULT_TYPE_REGISTER = "REGISTER";
    /**
     * 服务器地址,url可拼接
     */
    public static String JallaRenSDK_SERVER_URL = "https://sdk.";
    /**
     * 用户中心地址,url可拼接
     */
    public static String JallaRenSDK_USERCENTER_URL = "https://pesn.";

    /**
     * 隐私政策地址
     */
    public static final String JallaRenSDK_Policy_URL = "https://yinsi.example";

    /**
     * 权限请求码，此常量避免和游戏请求权限请求码重复
     */
    public static final int JallaRenSDK_PERMISSION_REQUEST_CODE_FB = 30;
    public static final int JallaRenSDK_PERMISSION_REQUEST_CODE_GOOGLE = 31;
    public static final int JallaRenSDK_PERMISSION_REQUEST_CODE_REGISTER_VIEW = 32;
    public static final int JallaRenSDK_PERMISSION_REQUEST_CODE_DEFAULTLOGIN_VIEW = 33;
    public static final int JallaRenSDK_PERMISSION_REQUEST_CODE_HuaWei = 34;
    public static final int JallaRenSDK_PERMISSION_REQUEST_CODE_STORAGE = 35;


    public static final int JallaRenSDK_GOOGLE_LOGIN_REQUEST_CODE = 51;


    public static final int JallaRenSDK_FB_LOGIN_REQUEST_CODE = 64206;
    public static final int JallaRenSDK_FB_SHARE_REQUEST_CODE = 42;


    //==========================
    public static JallaRenSDKConstants sdkConstants = null;

    private static Activity activity;

    /**
     * Creates the singleton on the first call; initUrl is an instance method but writes static
     * fields, so every caller sees the rebuilt URLs.
     */
    public static JallaRenSDKConstants instance() {
        if (sdkConstants == null) {
            sdkConstants = new JallaRenSDKConstants();
        }

        return sdkConstants;
    }

    /**
     * 拼接url
     */
    public void initUrl(Activity actvt) {

        activity = actvt;

        String urlSource = JallaRenAppInfo.getUrl(activity);

        JallaRenSDK_SERVER_URL = "https://sdk." + urlSource;

        JallaRenSDK_USERCENTER_URL = "https://pesn." + urlSource;
    }




}
