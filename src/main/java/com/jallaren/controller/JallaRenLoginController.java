/*
 * E-mail account flows for the channel: login, sending a mail code, and changing a password by
 * code. Each method checks its input, makes one JallaRenHttpsApi request and wraps its callback
 * with answer(), which parses the reply and chooses onSuccess or onFailed. A failed input check
 * returns at once with code -1 and a localized message, and no request is made.
 */
package com.jallaren.controller;

import android.app.Activity;

import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱登录, 邮箱验证码, 邮箱修改密码. Every callback runs on the UI thread.
 */
public class JallaRenLoginController {
    /**
     * Used as both the registration and the login type, since every account here is an e-mail
     * account.
     */
    private static final String LOGIN_TYPE_EMAIL = "email";
    private static JallaRenLoginController loginController;

    public static JallaRenLoginController instance() {
        if (loginController == null) {
            loginController = new JallaRenLoginController();
        }
        return loginController;
    }

    /**
     * Logs in, or registers an e-mail the server does not know. On success JallaRenStatus holds the user, ShuShu
     * gets register (new accounts) and login, and the SDK listener gets the user id and token.
     */
    public void loginByEmailCtrl(final Activity activity, String email, String password, final JallaRenCommonCallBack callBack) {
        // Callers must pass non-null strings; only emptiness is checked, so a value of spaces is
        // still sent.
        if (email.isEmpty() || password.isEmpty()) {
            callBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_empty_field"), "");
            return;
        }
        // answer() moves the reply to the UI thread and gives this callback only the data object
        // of a successful reply.
        JallaRenHttpsApi.getInstance().jallarenLogin(activity, email, password, answer(activity, new JallaRenCommonCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                JallaRenStatus status = JallaRenStatus.instance();
                // Keys missing from data become empty strings through optString; sdkUserId is the
                // user id that doJuHePay later sends with an order.
                status.sdkUserId = data.optString("user_id");
                status.sdkUserName = data.optString("user_name");
                status.sdkUserRegTime = data.optString("reg_time");
                status.sdkUserLoginTime = data.optString("login_time");
                status.sdkUserRegType = LOGIN_TYPE_EMAIL;
                status.sdkUserLoginType = LOGIN_TYPE_EMAIL;
                // is_register true marks an account the server has just created; a missing flag
                // reads as false, so no register event is sent.
                status.isRegister = data.optBoolean("is_register");
                if (status.isRegister) {
                    JallaRenShuShuCtrl.instance().shushuRegister();
                }
                String token = data.optString("token");
                // Sent for new and existing accounts alike, and after the register event for new
                // ones, so ShuShu sees register before login.
                JallaRenShuShuCtrl.instance().shushuLogin(token);
                // Tells JuHeSdk's channelListener, which stores the token and starts the JuHe
                // server login; the caller's callback runs only after this call returns.
                JallaRenSDKImp.instance().getJallaRenSDKListener().onLoginSuccess(status.sdkUserId, token);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailed(String errCode, String errMessage, String paramsJsonStr) {
                callBack.onFailed(errCode, errMessage, paramsJsonStr);
            }
        }));
    }

    /**
     * type goes to the server unchanged and no input is checked here; the success data is passed
     * on as JSON text.
     */
    public void sendEmailRegisterCodeCtrl(Activity activity, String email, String type, final JallaRenStrCallBack callBack) {
        JallaRenHttpsApi.getInstance().jallarenSendEmailCode(activity, email, type, answer(activity, new JallaRenCommonCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                callBack.onSuccess(data.toString());
            }

            @Override
            public void onFailed(String errCode, String errMessage, String paramsJsonStr) {
                callBack.onFailed(errCode, errMessage, paramsJsonStr);
            }
        }));
    }

    /**
     * Empty fields, or two new passwords that differ, fail before any request.
     */
    public void startChangePwdByEmailCtrl(Activity activity, String email, String code, String newPwd1, String newPwd2, JallaRenCommonCallBack callBack) {
        if (email.isEmpty() || code.isEmpty() || newPwd1.isEmpty() || newPwd2.isEmpty()) {
            callBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_empty_field"), "");
            return;
        }
        // Compared with equals, so case and surrounding spaces count.
        if (!newPwd1.equals(newPwd2)) {
            callBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_pwd_not_same"), "");
            return;
        }
        // Only newPwd1 is sent, since both are known to be equal by now; the caller's callback
        // gets answer()'s result directly.
        JallaRenHttpsApi.getInstance().jallarenChangePwdByEmail(activity, email, code, newPwd1, answer(activity, callBack));
    }

    /**
     * On the UI thread: the data of a successful answer to onSuccess, else the server's message to onFailed.
     */
    private JallaRenHttpsResult answer(final Activity activity, final JallaRenCommonCallBack callBack) {
        return new JallaRenHttpsResult() {
            @Override
            public void result(final String info) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stays null when the reply is null or isn't JSON; both cases then fail
                        // with network error.
                        JSONObject objData = null;
                        try {
                            objData = info == null ? null : new JSONObject(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Success is decided by a boolean status field, unlike juhePost's numeric
                        // code; a reply without status, or with status false, fails.
                        if (objData != null && objData.optBoolean("status")) {
                            // optJSONObject passes null when the reply has no data object.
                            callBack.onSuccess(objData.optJSONObject("data"));
                        } else {
                            // Failures always use code -1 and carry the raw reply as extra text;
                            // optString gives an empty message when the server sends none.
                            callBack.onFailed("-1", objData == null ? "network error" : objData.optString("message"), info);
                        }
                    }
                });
            }
        };
    }
}
