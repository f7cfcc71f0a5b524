/*
 * Callback for an operation that ends with either a parsed JSON object or an error code, message
 * and JSON text.
 */
package com.jallaren.interfaces;

import org.json.JSONObject;

public interface JallaRenCommonCallBack {
    void onSuccess(JSONObject paramsObject);

    void onFailed(String errCode, String errMessage, String paramsJsonStr);
}
