/*
 * Game-side receiver for SDK results; JallaRenLoginView reports a canceled login here and
 * JallaRenPayView reports the order outcome.
 */
package com.jallaren.interfaces;

/**
 * SDK 结果回调, 在 init 时传入
 */
public interface JallaRenSDKListener {
    void onLoginSuccess(String userId, String token);

    void onLoginFailed(String code, String msg);

    void onLogout();

    void onPaySuccess(String orderId);

    void onPayFailed(String code, String msg, String ext);
}
