/*
 * Starts a purchase. It first refuses repeat taps that come too soon. It then signs the order
 * fields with an MD5 digest and asks the server to create the order. Based on the order_type the
 * server returns, it opens the web voucher page, calls the extends payment API, or hands off to
 * JallaRenGooglePayCtrl. One shared instance keeps the last accepted pay time and the server order
 * type between calls. Before routing, the product id, order id and amount are copied into
 * JallaRenStatus so the analytics purchase-start event can read them.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jallaren.imp.JallaRenExtendsApi;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenLanguage;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.utils.JallaRenSDKConstants;
import com.jallaren.views.JallaRenPayView;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenPayManager {
    public static JallaRenPayManager payController;
    /**
     * Lazy singleton with no synchronization. The throttle time and order type live on this one
     * instance, so callers must go through instance() rather than building their own.
     */
    public static JallaRenPayManager instance(){
        if (payController == null){
            payController = new JallaRenPayManager();

        }
        return payController;
    }
    /**
     * Used as the order type, passed a second time in the argument list and prefixed to the extra
     * field. It is also part of the signed string, so changing it changes the digest.
     */
    private static String type = "jallaren";

    public void createOrder(final Activity activity, final String playerID, final String token, String dev_order_id, final String productName, final String productID, final String amount, final String extendInfo, final String serverID, final String serverName, final String actorID, final String actorName, final String actorLevel){
        // Whole seconds since the epoch, so the throttle works at one-second granularity.
        currentPayTime = System.currentTimeMillis() / 1000;

        // lastPayTime starts at 0, so the first call always passes. Example: with the last
        // accepted request at 1000, a tap at 1003 gives 3 and is refused with only a toast and no
        // listener callback, while a tap at 1005 gives 5 and is accepted. A refused tap leaves
        // lastPayTime unchanged, so the window counts from the last accepted request.
        long timeInterval = currentPayTime - lastPayTime;
        // ignore repeated pay requests within 5 seconds
        if (timeInterval < 5){
            JallaRenToast.showMsg(activity, JallaRenRes.getString(activity,"jallaren_pay_warning_1"));
            return;
        }else{
            lastPayTime = currentPayTime;
        }
        // Example: amount "4.99" gives "jallaren:4.99", which is signed under the name extra and
        // sent with the order.
        final String service_other = type + ":" + amount;


        String app_secret = JallaRenAppInfo.getAppSecret(activity);
        String app_name = JallaRenAppInfo.getAppName(activity);
        String channel = JallaRenAppInfo.getAppChannel(activity);
        String client_id = JallaRenAppInfo.getAppId(activity);


        // The app secret comes first, then each field as name followed by value, with names in
        // ascending alphabetical order and no separators. The uppercase MD5 of that string is the
        // sign. serverID is signed under the name gateway. Adding, dropping or reordering any
        // field changes the digest.
        String sign = JallaRenMD5.upperCaseMd5(app_secret + "access_token" + token + "account" + amount + "app_name" + app_name + "app_order_id" + dev_order_id + "channel" + channel + "client_id" + client_id + "extend" + extendInfo + "extra" + service_other + "gateway" + serverID + "order_type" + type + "product_id" + productID + "product_name" + productName + "user_id" + playerID);

        // The request is asynchronous, and every outcome reaches the SDK listener or the routing
        // below only through this callback.
        JallaRenHttpsApi.getInstance().jallarenCreateOrder(activity, playerID, token, type, dev_order_id, productName, productID, amount, extendInfo, serverID, type, service_other, actorID, actorName, sign, new JallaRenHttpsResult() {
            @Override
            public void result(String info) {
                // A null info means the request returned no body, so the listener gets a failure
                // with code -1.
                if (info == null){
                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-1","create order network error","-1");
                    return;
                }

                try {
                    JSONObject objData = new JSONObject(info);
                    if (objData.optBoolean("status")){
                        // This value is kept on the instance only for the onActivityResult log;
                        // routing below uses it directly.
                        order_type_from_server = objData.optJSONObject("data").optString("order_type");
                        // These three must be set before shushuPurchaseStart, which reads them
                        // back from JallaRenStatus to build its order_init event.
                        JallaRenStatus.instance().productId = productID;
                        JallaRenStatus.instance().orderId = objData.optJSONObject("data").optString("order_id");
                        JallaRenStatus.instance().amount = amount;
                        JallaRenShuShuCtrl.instance().shushuPurchaseStart();
                        if (order_type_from_server.equals("web")) {
                            // The pay view is built and started on the UI thread through
                            // runOnUiThread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonExtends = new JSONObject();
                                    try {
                                        jsonExtends.put("isPortrait",true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // extend carries the text of a JSON object holding isPortrait
                                    // true. The server order id is placed both in this URL and in
                                    // the bundle.
                                    String url = JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL + "/voucherCenter?orderId=" + objData.optJSONObject("data").optString("order_id") + "&access_token=" + token + "&language=" + JallaRenLanguage.getLanguage(activity) + "&extend=" + jsonExtends;
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderid",objData.optJSONObject("data").optString("order_id"));
                                    bundle.putString("price", amount);
                                    bundle.putString("url", url);
                                    bundle.putString("token",token);
                                    bundle.putString("product_id",productID);
                                    intent.putExtras(bundle);
                                    intent.setClass(activity, JallaRenPayView.class);
                                    activity.startActivity(intent);
                                }
                            });
                        }else if (order_type_from_server.equals("huawei")){
                            JallaRenExtendsApi.instance().doExtendsPay(playerID,token,objData.optJSONObject("data").optString("order_id"),productName,productID,amount,extendInfo,serverID,serverName,actorID,actorName,actorLevel);
                        }else if (order_type_from_server.equals("samsung")){
                            JallaRenExtendsApi.instance().doExtendsPay(playerID,token,objData.optJSONObject("data").optString("order_id"),productName,productID,amount,extendInfo,serverID,serverName,actorID,actorName,actorLevel);
                        }else{
                            startGooglePay(activity,playerID,token,productName,productID,amount,extendInfo,serverID,actorID,actorName,objData.optJSONObject("data").optString("order_id"));
                        }
                    }else{
                        // When status is false, the server message is both passed to the listener
                        // and shown as a toast.
                        JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-1",objData.optString("message"),"-1");
                        JallaRenToast.showMsg(activity, objData.optString("message"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is reported as a -1 failure with a fixed message, and no
                    // routing happens.
                    e.printStackTrace();
                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-1","create order json error","-1");
                }
            }
        });
    }

    private void startGooglePay(Activity activity, String userId, String token, final String payProductName, final String productID,  final String amount, String payExtraInfo, String serverID, String gameRoleID, String gameRoleName, final String orderID) {
        JallaRenGooglePayCtrl.instance().startGooglePay(activity, userId, token, payProductName, productID, amount, payExtraInfo, serverID, gameRoleID, gameRoleName, orderID);
    }
    private String order_type_from_server;
    private long lastPayTime;
    private long currentPayTime;

    /**
     * Only logs the last server order type; nothing is forwarded from here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("kxd","onActivityResult order_type_from_server = " + order_type_from_server);
    }
}
