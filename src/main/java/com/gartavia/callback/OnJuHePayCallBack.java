/*
 * Receives a payment's result: success carries the order id, failure its code, message and order
 * id.
 */
package com.gartavia.callback;

public interface OnJuHePayCallBack {
    void onJuHePaySuccess(String msg);

    void onJuHePayFailed(String errorCode, String errorMsg, String errorExt);
}
