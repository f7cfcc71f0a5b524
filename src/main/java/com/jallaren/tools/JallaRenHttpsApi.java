/*
 * Each endpoint method packs its fields into an ordered map and passes them to post, which does
 * all the networking. Every URL is JallaRenSDKConstants.JallaRenSDK_SERVER_URL plus a path, and it
 * is read each time a request is built, so assigning that static redirects later requests. The
 * result callback runs on post's worker thread, so anything that touches views must be moved to
 * the main thread, as JallaRenToast.showMsg does.
 */
package com.jallaren.tools;

import android.app.Activity;

import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.utils.JallaRenSDKConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SDK 服务器接口. Each call POSTs form fields on a background thread and hands the body, or null when the
 * request fails, to the result on that thread.
 */
public class JallaRenHttpsApi {
    private static JallaRenHttpsApi httpsApi;

    /**
     * Lazily creates the instance on first use; the class keeps no per-request state, so every
     * call shares it freely.
     */
    public static JallaRenHttpsApi getInstance() {
        if (httpsApi == null) {
            httpsApi = new JallaRenHttpsApi();
        }
        return httpsApi;
    }

    public void jallarenLogin(Activity activity, String email, String password, JallaRenHttpsResult result) {
        // LinkedHashMap keeps insertion order, so the form fields go out in the order they are
        // put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("email", email);
        params.put("password", password);
        post(JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/login", params, result);
    }

    public void jallarenSendEmailCode(Activity activity, String email, String type, JallaRenHttpsResult result) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("email", email);
        params.put("type", type);
        post(JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/email_code", params, result);
    }

    public void jallarenChangePwdByEmail(Activity activity, String email, String code, String password, JallaRenHttpsResult result) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("email", email);
        params.put("code", code);
        params.put("password", password);
        post(JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/change_pwd", params, result);
    }

    /**
     * Sends the fields that the sign covers, in its order, and the sign. App name, channel and client id are
     * read here, as createOrder reads them for the sign.
     */
    public void jallarenCreateOrder(Activity activity, String userId, String accessToken, String orderType, String appOrderId,
                                    String productName, String productId, String amount, String extend, String gateway,
                                    String payType, String extra, String roleId, String roleName, String sign,
                                    JallaRenHttpsResult result) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("access_token", accessToken);
        params.put("account", amount);
        params.put("app_name", JallaRenAppInfo.getAppName(activity));
        params.put("app_order_id", appOrderId);
        params.put("channel", JallaRenAppInfo.getAppChannel(activity));
        params.put("client_id", JallaRenAppInfo.getAppId(activity));
        params.put("extend", extend);
        params.put("extra", extra);
        params.put("gateway", gateway);
        params.put("order_type", orderType);
        params.put("product_id", productId);
        params.put("product_name", productName);
        params.put("user_id", userId);
        // The sign goes last, after every field it covers.
        params.put("sign", sign);
        post(JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/create_order", params, result);
    }

    public void jallarenGetOrderStatus(Activity activity, String token, String orderId, JallaRenHttpsResult result) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("order_id", orderId);
        post(JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/order_status", params, result);
    }

    public void jallarenGetUserPayData(Activity activity, String token, JallaRenHttpsResult result) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        post(JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/pay_data", params, result);
    }

    /**
     * POSTs params as a form to url on a new thread. A null value is sent as "null", as a sign made from it
     * reads it.
     */
    public void post(final String url, final Map<String, String> params, final JallaRenHttpsResult result) {
        // Each call gets its own thread, so concurrent requests neither queue nor share a
        // connection.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // body stays null unless a 200 response is read in full, so a refused connection,
                // a timeout or any other status all reach the result as null.
                String body = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // A connect or read that exceeds 10 seconds throws SocketTimeoutException, an
                    // IOException, so the result gets null.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // try-with-resources closes the request stream before getResponseCode, which
                    // completes the request.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // Only exactly 200 is read; any other code, 204 included, leaves body null.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream()) {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            // read gives -1 at end of stream, which ends the loop; the buffer is
                            // never empty, so a 0 cannot occur.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                bytes.write(buffer, 0, n);
                            }
                            // Decodes the whole body as UTF-8 only after all bytes are in, so a
                            // multi-byte character split across reads stays intact.
                            body = bytes.toString("UTF-8");
                        }
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so the result is called whether or not an IOException
                // occurred.
                result.result(body);
            }
        }).start();
    }
}
