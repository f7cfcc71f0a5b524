/*
 * Bridges the game to the JallaRen channel SDK and the JuHe server. doJuHeInit must run first: it
 * stores the activity, hands channelListener to the channel SDK and asks the JuHe server for
 * serverid and channel_id. doJuHeLogin and doJuHePay only store the game's callback and start the
 * channel flow. The channel later calls channelListener, which, for a login, posts the channel
 * user and token to the JuHe server before the game hears of it. Every server request and its
 * answer pass through juhePost.
 */
package com.gartavia.juhesdk;

import android.app.Activity;
import android.content.Intent;

import com.gartavia.callback.JuHeCommonCb;
import com.gartavia.callback.OnJuHeAppExitCallBack;
import com.gartavia.callback.OnJuHeInitCallBack;
import com.gartavia.callback.OnJuHeLoginCallBack;
import com.gartavia.callback.OnJuHePayCallBack;
import com.gartavia.status.JuHeStatus;
import com.gartavia.tools.JuHeAppInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.jallaren.controller.JallaRenPayManager;
import com.jallaren.controller.JallaRenPermissionCtrl;
import com.jallaren.controller.JallaRenShuShuCtrl;
import com.jallaren.imp.JallaRenExtendsApi;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenSDKListener;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenHttpsApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聚合SDK入口: 把游戏的调用交给渠道SDK (JallaRen), 并与聚合服务器完成初始化和登录.
 * The init and login results reach the game on the UI thread.
 */
public class JuHeSdk {
    private static JuHeSdk juHeSdk;
    /**
     * Activity used for every channel call and UI-thread post; onCreate sets it and doJuHeInit
     * sets it again, so any call that uses it needs one of them first.
     */
    private Activity activity;
    /**
     * Channel token from the last channel login; doJuHePay passes it to order creation, so it
     * stays null until a channel login has succeeded.
     */
    private String channelToken;
    /**
     * Set by doJuHeLogin; channelListener sends login results and logouts to whichever callback
     * was stored last.
     */
    private OnJuHeLoginCallBack loginCallBack;
    /**
     * Set by doJuHePay; a later payment replaces it, so results go to the most recent caller.
     */
    private OnJuHePayCallBack payCallBack;

    public static JuHeSdk getInstance() {
        if (juHeSdk == null) {
            juHeSdk = new JuHeSdk();
        }
        return juHeSdk;
    }

    /**
     * The one listener given to the channel SDK at init; it turns channel events into calls on the
     * stored game callbacks.
     */
    private final JallaRenSDKListener channelListener = new JallaRenSDKListener() {
        @Override
        public void onLoginSuccess(String userId, String token) {
            // Stored before the server round trip, so a later payment has the token even if the
            // JuHe login then fails.
            channelToken = token;
            // LinkedHashMap keeps app_id, channel_userid and channel_token in insertion order.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("app_id", JuHeAppInfo.instance().getJuHeAppId(activity));
            params.put("channel_userid", userId);
            params.put("channel_token", token);
            juhePost("/login", params, new JallaRenCommonCallBack() {
                @Override
                public void onSuccess(JSONObject result) {
                    // JuHeUserInfo reads its fields from the whole answer and its data object;
                    // juhePost calls onSuccess only after checking that data is present.
                    loginCallBack.onJuHeLoginSuccess(new JuHeUserInfo(result));
                }

                @Override
                public void onFailed(String errCode, String errMessage, String info) {
                    loginCallBack.onJuHeLoginFailed(errCode, errMessage, info);
                }
            });
        }

        @Override
        public void onLoginFailed(String code, String msg) {
            // The channel gives no extra detail here, so the third argument is empty.
            loginCallBack.onJuHeLoginFailed(code, msg, "");
        }

        @Override
        public void onLogout() {
            loginCallBack.onJuHeLogoutSuccess("logout");
        }

        @Override
        public void onPaySuccess(String orderId) {
            payCallBack.onJuHePaySuccess(orderId);
        }

        @Override
        public void onPayFailed(String code, String msg, String ext) {
            payCallBack.onJuHePayFailed(code, msg, ext);
        }
    };

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both; JallaRenExtendsApi returns at once unless the code is its
        // share request code.
        JallaRenPayManager.instance().onActivityResult(requestCode, resultCode, data);
        JallaRenExtendsApi.instance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // JallaRenPermissionCtrl acts only on its storage request code, and only while one of its
        // own requests is pending.
        JallaRenPermissionCtrl.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Inits the channel SDK, then asks the JuHe server for this game's server id and channel.
     */
    public void doJuHeInit(final Activity activity, final OnJuHeInitCallBack callBack) {
        this.activity = activity;
        // The channel SDK must hold channelListener before any login or payment, because those
        // report back through it.
        JallaRenSDKImp.instance().init(activity, channelListener);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", JuHeAppInfo.instance().getJuHeAppId(activity));
        juhePost("/init", params, new JallaRenCommonCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // juhePost calls onSuccess only when data is an object, so data is not null here.
                JSONObject data = result.optJSONObject("data");
                // channel_id goes into the global JuHeStatus; only serverid is passed on to the
                // game.
                JuHeStatus.instance().channel_id = data.optString("channel_id");
                try {
                    // The game gets a new object holding only serverid; optString turns a missing
                    // serverid into an empty string.
                    callBack.onJuHeInitSuccess(new JSONObject().put("serverid", data.optString("serverid")));
                } catch (JSONException e) {
                    callBack.onJuHeInitFailed("-1", e.getMessage(), result.toString());
                }
            }

            @Override
            public void onFailed(String errCode, String errMessage, String info) {
                callBack.onJuHeInitFailed(errCode, errMessage, info);
            }
        });
    }

    public void doJuHeLogin(OnJuHeLoginCallBack callBack) {
        // Stored before login starts, because the channel reports the result later through
        // channelListener.
        loginCallBack = callBack;
        JallaRenSDKImp.instance().login(activity);
    }

    public void doJuHePay(JuHePayInfo payInfo, OnJuHePayCallBack callBack) {
        payCallBack = callBack;
        // Sends the channel user id from JallaRenStatus and channelToken, both set only by a
        // successful channel login, together with the order, product and role fields of payInfo.
        JallaRenPayManager.instance().createOrder(activity, JallaRenStatus.instance().sdkUserId, channelToken, payInfo.getCpOrderId(),
                payInfo.getProductName(), payInfo.getProductId(), payInfo.getProductPrice(), payInfo.getExtra(), payInfo.getServerId(),
                payInfo.getServerName(), payInfo.getRoleId(), payInfo.getRoleName(), payInfo.getRoleLevel());
    }

    /**
     * Level-up only updates the level; create role and role login copy the role and server and report to ShuShu.
     */
    public void doJuHeSubmitGameData(JuHeGameData gameData, int type) {
        JallaRenStatus status = JallaRenStatus.instance();
        status.roleLevel = gameData.getRoleLevel();
        if (type == JuHeConstants.JUHE_DATA_ROLE_LEVELUP) {
            return;
        }
        status.roleCreateTime = gameData.getRoleCreateTime();
        status.roleId = gameData.getRoleId();
        status.roleName = gameData.getRoleName();
        status.serverId = gameData.getServerId();
        status.serverName = gameData.getServerName();
        // A type other than create role or role login still copies the role and server fields but
        // sends no report.
        if (type == JuHeConstants.JUHE_DATA_CREATE_ROLE) {
            JallaRenShuShuCtrl.instance().shushuCreateRole();
        } else if (type == JuHeConstants.JUHE_DATA_ROLE_LOGIN) {
            JallaRenShuShuCtrl.instance().shushuRoleLogin();
        }
    }

    public void doJuHeShowGameCenter() {
        // The user center's logout button reaches the game through channelListener.onLogout.
        JallaRenSDKImp.instance().showUserCenter(activity);
    }

    public void doJuHeExtendsApi(int type, JSONObject data, final JuHeCommonCb callBack) {
        JallaRenExtendsApi.instance().doExtendsApi(activity, type, data, new JallaRenStrCallBack() {
            @Override
            public void onSuccess(String paramsJsonStr) {
                callBack.onJuHeSuccess(paramsJsonStr);
            }

            @Override
            public void onFailed(String errCode, String errMessage, String paramsJsonStr) {
                // The channel's failure code and extra text are dropped; the game gets only the
                // message.
                callBack.onJuHeFail(errMessage);
            }
        });
    }

    /**
     * This channel has no exit screen of its own: the game shows its own.
     */
    public void doJuHeAppExit(final OnJuHeAppExitCallBack callBack) {
        // Posted to the UI thread so the game can show its own exit dialog from the callback,
        // whichever thread called this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.JuHeGameExit();
            }
        });
    }

    /**
     * POSTs params to the JuHe server. On the UI thread, an answer with code 0 goes to onSuccess whole; any other
     * answer, or none, goes to onFailed with its code and message.
     */
    private void juhePost(String path, Map<String, String> params, final JallaRenCommonCallBack callBack) {
        // The URL is the JuHe server base read through JuHeAppInfo plus the path, e.g. the base
        // followed by /init.
        JallaRenHttpsApi.getInstance().post(JuHeAppInfo.instance().getJuHeServerUrl(activity) + path, params, new JallaRenHttpsResult() {
            @Override
            public void result(final String info) {
                // Parsing and delivery run on the activity's UI thread, so callbacks may touch
                // views and game state directly.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starts as an empty object, so a null answer or text that isn't JSON
                        // falls through to onFailed with code -1 and the message network error.
                        JSONObject result = new JSONObject();
                        try {
                            result = info == null ? result : new JSONObject(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Success needs both code 0 and a data object; for example {"code":0} with
                        // no data fails with code "0" and the server's msg, or network error when
                        // msg is absent.
                        if (result.optInt("code", -1) == 0 && result.optJSONObject("data") != null) {
                            callBack.onSuccess(result);
                        } else {
                            // The third argument is the raw answer; String.valueOf turns a null
                            // answer into the text null.
                            callBack.onFailed(String.valueOf(result.optInt("code", -1)), result.optString("msg", "network error"), String.valueOf(info));
                        }
                    }
                });
            }
        });
    }
}
