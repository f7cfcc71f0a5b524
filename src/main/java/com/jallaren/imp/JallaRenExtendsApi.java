/*
 * Serves the extension calls the game makes through JuHeSdk.doJuHeExtendsApi, chosen by type. A
 * share starts an external activity and keeps the callback until onActivityResult answers it. The
 * public-data type merges keys into JallaRenStatus.publicData and answers at once; any other type
 * fails immediately. doExtendsPay always reports a failed payment to the channel listener.
 */
package com.jallaren.imp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.utils.JallaRenSDKConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 扩展接口: 1001 Facebook 分享, 1011 数数公共属性; 以及第三方商店支付
 */
public class JallaRenExtendsApi {
    public static final int TYPE_FB_SHARE = 1001;
    public static final int TYPE_SHUSHU_PUBLIC_DATA = 1011;

    private static JallaRenExtendsApi extendsApi;
    /**
     * Callback of the share in progress; only one share is tracked, so a new share replaces it.
     */
    private JallaRenStrCallBack shareCallBack;

    public static JallaRenExtendsApi instance() {
        if (extendsApi == null) {
            extendsApi = new JallaRenExtendsApi();
        }
        return extendsApi;
    }

    /**
     * Huawei and Samsung billing are not in this Google Play build, so such an order stays unpaid.
     */
    public void doExtendsPay(String playerID, String token, String orderId, String productName, String productID, String amount,
                             String extendInfo, String serverID, String serverName, String actorID, String actorName, String actorLevel) {
        // Uses the same listener method as a failed Google Play purchase, with code -1 and the
        // order id as the extra text.
        JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-1", "store billing is not available", orderId);
    }

    public void doExtendsApi(Activity activity, int type, JSONObject data, JallaRenStrCallBack callBack) {
        if (type == TYPE_FB_SHARE) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage("com.facebook.katana");
            // optString turns a missing fb_share_url into empty text.
            intent.putExtra(Intent.EXTRA_TEXT, data.optString("fb_share_url"));
            try {
                // Stored before starting so the result can find it, and reset below if no app
                // accepts the intent.
                shareCallBack = callBack;
                activity.startActivityForResult(intent, JallaRenSDKConstants.JallaRenSDK_FB_SHARE_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                shareCallBack = null;
                callBack.onFailed("-1", "facebook is not installed", data.toString());
            }
        } else if (type == TYPE_SHUSHU_PUBLIC_DATA) {
            try {
                JallaRenStatus status = JallaRenStatus.instance();
                // Created on first use; later calls add to the same object.
                if (status.publicData == null) {
                    status.publicData = new JSONObject();
                }
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A key already present is overwritten, so the last value wins; e.g.
                    // {"level":3} then {"level":4} leaves level 4.
                    status.publicData.put(key, data.get(key));
                }
                // Returns the whole merged object, not only the keys just sent.
                callBack.onSuccess(status.publicData.toString());
            } catch (JSONException e) {
                callBack.onFailed("-1", e.getMessage(), data.toString());
            }
        } else {
            callBack.onFailed("-1", "unknown extends api type " + type, data.toString());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result with no share pending, is left alone.
        if (requestCode != JallaRenSDKConstants.JallaRenSDK_FB_SHARE_REQUEST_CODE || shareCallBack == null) {
            return;
        }
        // Only RESULT_OK counts as success; any other code, e.g. RESULT_CANCELED (0), fails with
        // that code as text.
        if (resultCode == Activity.RESULT_OK) {
            shareCallBack.onSuccess("share success");
        } else {
            shareCallBack.onFailed(String.valueOf(resultCode), "share failed", "");
        }
        // Cleared so that each share is answered once.
        shareCallBack = null;
    }
}
