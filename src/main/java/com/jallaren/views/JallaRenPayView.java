/*
 * Shows the payment page from the "url" extra in a JavaScript-enabled WebView and keeps the
 * "token" and "orderid" extras. When the screen is destroyed, it asks the server for that order's
 * status. A paid order triggers the purchase analytics and onPaySuccess, and every other outcome
 * goes to onPayFailed with the same order id.
 */
package com.jallaren.views;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallaren.controller.JallaRenShuShuCtrl;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.tools.JallaRenHttpsApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页支付 (充值中心). When it closes, the server's status of the order gives the pay result.
 */
public class JallaRenPayView extends JallaRenBaseActivity {
    private String token;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        token = getIntent().getStringExtra("token");
        orderId = getIntent().getStringExtra("orderid");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JallaRenHttpsApi.getInstance().jallarenGetOrderStatus(this, token, orderId, new JallaRenHttpsResult() {
            @Override
            public void result(String info) {
                // Runs on JallaRenHttpsApi's worker thread, so the listener is called off the main
                // thread.
                JSONObject objData = null;
                try {
                    objData = info == null ? null : new JSONObject(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject data = objData == null ? null : objData.optJSONObject("data");
                // Success needs a JSON body, a true status and a data object with paid true; e.g.
                // {"status":true,"data":{"paid":false}} goes to onPayFailed with message "",
                // because optString gives "" for a missing key.
                if (data != null && objData.optBoolean("status") && data.optBoolean("paid")) {
                    JallaRenShuShuCtrl.instance().shushuPurchase();
                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPaySuccess(orderId);
                } else {
                    // "network error" is used only when there was no body or it was not valid
                    // JSON.
                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-1",
                            objData == null ? "network error" : objData.optString("message"), orderId);
                }
            }
        });
    }
}
