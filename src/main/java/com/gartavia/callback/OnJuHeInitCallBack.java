/*
 * Gets the init result: a JSON object holding serverid, or a code, a message and the raw server
 * answer.
 */
package com.gartavia.callback;

import org.json.JSONObject;

public interface OnJuHeInitCallBack {
    void onJuHeInitSuccess(JSONObject jsonObject);

    void onJuHeInitFailed(String errorCode, String errorMsg, String errorExt);
}
