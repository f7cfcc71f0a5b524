/*
 * Receives the user built from the JuHe server's login answer, a login failure, or a logout made
 * from the channel's user center.
 */
package com.gartavia.callback;

import com.gartavia.utils.JuHeUserInfo;

public interface OnJuHeLoginCallBack {
    void onJuHeLoginSuccess(JuHeUserInfo userInfo);

    void onJuHeLoginFailed(String errorCode, String errorMsg, String errorExt);

    void onJuHeLogoutSuccess(String msg);
}
