/*
 * Like JallaRenCommonCallBack, but success carries its result as JSON text rather than a parsed
 * object.
 */
package com.jallaren.interfaces;

public interface JallaRenStrCallBack {
    void onSuccess(String paramsJsonStr);

    void onFailed(String errCode, String errMessage, String paramsJsonStr);
}
