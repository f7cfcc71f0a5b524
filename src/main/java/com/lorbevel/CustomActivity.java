/*
 * Hosts the Unity player and connects it to the JuHeSdk singleton, the HyData analytics calls and
 * the JallaRen permission and status classes, sending results back to Unity through static
 * Unity2Android methods. Each activity lifecycle callback is forwarded to JuHeSdk after the
 * superclass call, and onCreate also registers a battery receiver and starts SDK init. Init and
 * login share three flags, initSuccess, isIniting and needLogin, so a login requested before init
 * finishes is held and then run once init succeeds. The init result supplies the server id sent
 * with every login callback, and the user stored on login success backs getRegTime. Many bridge
 * methods post their SDK call to the UI thread, and results arrive later through callbacks.
 */
package com.lorbevel;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.hydata.HyData;
import com.jallaren.controller.JallaRenPermissionCtrl;
import com.jallaren.imp.JallaRenExtendsApi;
import com.jallaren.interfaces.JallaRenPermissionStatus;
import com.jallaren.model.JallaRenStatus;
import com.lorbevel.unity.Unity2Android;
import com.gartavia.callback.JuHeCommonCb;
import com.gartavia.callback.OnJuHeAppExitCallBack;
import com.gartavia.callback.OnJuHeInitCallBack;
import com.gartavia.callback.OnJuHeLoginCallBack;
import com.gartavia.callback.OnJuHePayCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.status.JuHeStatus;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomActivity extends UnityPlayerActivity {
    /**
     * True only after onJuHeInitSuccess. login() checks it to decide whether the SDK login can run
     * right away.
     */
    private boolean initSuccess = false;
    /**
     * Set when login() arrives before init has succeeded. The init success callback clears it and
     * runs the held login once.
     */
    private boolean needLogin = false;
    /**
     * True from the start of initSDK() until either init callback runs, so a login() in that
     * window is held instead of starting a second init.
     */
    private boolean isIniting = false;
    /**
     * Server id read from the init result's "serverid" key and passed unchanged to Unity with
     * every login success. It stays "" until init succeeds.
     */
    private String _serverid = "";
    /**
     * User from the most recent successful login, read by getRegTime(). It is null until then.
     */
    private JuHeUserInfo _loginUserInfo = null;
    /**
     * Assigned only when onCreate gets past the brought-to-front check, which is why onDestroy
     * tests it for null before unregistering.
     */
    private BatteryReceiver batteryReceiver;

    /**
     * Exit dialog strings used by exitApp(): the title, the message, the label of the button that
     * keeps the game running and the label of the button that quits. They are not final, so they
     * can be replaced before the dialog is built.
     */
    private String LangMsg_1 = "Quit";
    private String LangMsg_2 = "Are you sure to quit now?";
    private String LangMsg_3 = "Not yet";
    private String LangMsg_4 = "Yes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance finishes
        // at once and returns, so it skips receiver registration and SDK init.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            finish();
            return;
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = this.new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
        // battery state at once. Unity gets a value before any change happens.
        this.registerReceiver(batteryReceiver, intentFilter);

        // The SDK receives onCreate before initSDK() starts init. Each later lifecycle method
        // forwards the matching call to the same singleton.
        JuHeSdk.getInstance().onCreate(this);
        initSDK();
    }

    @Override
	protected void onStart() {
        super.onStart();
        JuHeSdk.getInstance().onStart(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        JuHeSdk.getInstance().onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        JuHeSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JuHeSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // It is null when onCreate returned early, and in that case no receiver was registered.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        super.onDestroy();
        JuHeSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JuHeSdk.getInstance().onRestart(this);
    }
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        JuHeSdk.getInstance().onNewIntent(intent);
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Reports the battery charge ratio to Unity
    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // The float cast is required, because integer division would give 0 for every
                // level below full. For example, level 45 and scale 100 give 0.45. A missing level
                // reads as 0 and a missing scale as 100.
                float battery = (float) level / scale;
                // Called for every battery broadcast that arrives while the receiver is
                // registered.
                Unity2Android.setBatteryPower(battery);
            }
        }
    }

    // get Wifi signal level from 0 to 4
    public int getWifiRssi(){
        // Serves both as the top of the returned range and, plus one, as the number of levels
        // passed to calculateSignalLevel.
        int maxLevel = 4;
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // A null BSSID is treated as not connected. In that case the method returns the top level
        // 4 rather than a measured strength.
        if (wifiInfo.getBSSID() != null) {
            // With 5 levels the result falls between 0 and 4, and a stronger RSSI gives a higher
            // level.
            return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), maxLevel+1);
        }
        return maxLevel;
    }

	/**
    * 将按键抬起事件转发给Unity处理
    */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up event goes to the Unity player and its result is returned. super.onKeyUp is
        // never called here, so the activity's default key-up handling does not run.
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * 通过聚合SDK的退出流程，弹出退出确认框
     */
    public void exitApp() {
        // The SDK chooses the exit path. On JuHeGameExit this class builds its own confirmation
        // dialog. JuHeChannelSDKExit only logs, so on that path nothing is shown here and the
        // activity is not closed.
        JuHeSdk.getInstance().doJuHeAppExit(new OnJuHeAppExitCallBack() {
            @Override
            public void JuHeGameExit() {
                Log.d("kxd", "Android:JuHeGameExit");

                AlertDialog.Builder builder = new AlertDialog.Builder(CustomActivity.this);
                builder.setTitle(LangMsg_1);
                builder.setMessage(LangMsg_2);
                //添加按钮
                builder.setPositiveButton(LangMsg_3, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton(LangMsg_4, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button quits completely. The activity finishes, then the
                        // process is killed. System.exit runs only if killProcess has not already
                        // ended the process.
                        CustomActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
                //设置dialog可以被取消
                builder.setCancelable(true);
                // Because the dialog is cancelable, the back key closes it with the same effect as
                // the stay button.
                builder.show();
            }

            @Override
            public void JuHeChannelSDKExit() {
                Log.d("kxd","Android:JuHeChannelSDKExit");
            }
        });
    }
    private void initSDK()
    {
        // The flag is set before the SDK call so that a login() made while init is pending is held
        // rather than starting another init.
        isIniting = true;
        JuHeSdk.getInstance().doJuHeInit(this, new OnJuHeInitCallBack() {
            @Override
            public void onJuHeInitSuccess(JSONObject jsonObject) {
                Log.d("kxd", "Android:onJuHeInitSuccess result = " + jsonObject.toString());
                try {
                    // If the result has no "serverid" key, getString throws and the exception is
                    // rethrown unchecked, so the flags and the held login below are not processed.
                    _serverid = jsonObject.getString("serverid");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                initSuccess = true;
                isIniting = false;
                // needLogin is cleared before login() runs, so that call takes the init-done path
                // and does not hold itself again.
                if (needLogin) {
                    needLogin = false;
                    CustomActivity.this.login();
                }
                Log.d("hyData", "HyData.InitStart");
                // Analytics init happens only here, after SDK init succeeds. The app_start event
                // that follows carries no properties, because doSubmitHyData skips empty strings.
                HyData.init(CustomActivity.this, "0");
                Log.d("hyData", "HyData.InitFinish");
                doSubmitHyData("app_start", "", "", "");
            }

            @Override
            public void onJuHeInitFailed(String errorCode, final String errorMsg, String errorExt) {
                Log.d("kxd", "Android:onJuHeInitFailed, errorCode= " + errorCode + ", errorMsg = " + errorMsg+ ", errorExt = " + errorExt);
                // Clearing this flag lets a later login() start a fresh init, since initSuccess is
                // still false.
                isIniting = false;
                // The failure dialog is posted to the UI thread through runOnUiThread before it is
                // built.
                CustomActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CustomActivity.this);
                        builder.setTitle("初始化失败");
                        builder.setMessage(errorMsg);
                        //添加按钮
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setNegativeButton("重试", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry runs the whole init again, which sets isIniting once more.
                                initSDK();
                            }
                        });
                        //设置dialog可以被取消
                        builder.setCancelable(true);
                        builder.show();
                    }
                });
            }
        });
    }

    public void  login()
    {
        Log.d("kxd", "Android:login");
        // This handles three states. If init has not started or has failed, this call starts it
        // and queues this login. While init is running, the login is queued. Only after success
        // does the SDK login run.
        if(!initSuccess && !isIniting) {
            needLogin = true;
            initSDK();
            return;
        }
        if(!initSuccess){
            needLogin = true;
            return;
        }
        // The state checks above run on the caller's thread. Only the SDK login call is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().doJuHeLogin( new OnJuHeLoginCallBack() {
                    @Override
                    public void onJuHeLoginSuccess(JuHeUserInfo userInfo) {
                        Log.d("kxd", "Android:onJuHeLoginSuccess , getChannel_id = " + userInfo.getChannel_id());
                        Log.d("kxd", "Android:onJuHeLoginSuccess , getChannel_name = " + userInfo.getChannel_name());
                        Log.d("kxd", "Android:onJuHeLoginSuccess , getChannel_userid = " + userInfo.getChannel_userid());
                        Log.d("kxd", "Android:onJuHeLoginSuccess , getCode = " + userInfo.getCode());
                        Log.d("kxd", "Android:onJuHeLoginSuccess , getMsg = " + userInfo.getMsg());
                        Log.d("kxd", "Android:onJuHeLoginSuccess , getJuhe_nickname = " + userInfo.getJuHe_nickname());
                        // The token value is kept out of the log, and only its arrival is
                        // recorded.
                        Log.d("kxd", "Android:onJuHeLoginSuccess , getJuhe_token received");
                        Log.d("kxd", "Android:onJuHeLoginSuccess , getJuhe_userid = " + userInfo.getJuHe_userid());
                        Log.d("kxd", "Android:onJuHeLoginSuccess , getJuhe_username = " + userInfo.getJuHe_username());
                        // Unity receives the channel user id, the token, the JuHe user id and the
                        // server id saved at init, in that order.
                        Unity2Android.loginCallback(userInfo.getChannel_userid(), userInfo.getJuHe_token(), userInfo.getJuHe_userid(), _serverid);
                        HyData.setAccountId(userInfo.getJuHe_userid());
                        Log.d("hyData", "HyData.setAccountId");
                        // Stored last, so getRegTime() returns this user's registration time from
                        // here on.
                        _loginUserInfo = userInfo;
                    }

                    @Override
                    public void onJuHeLoginFailed(String errorCode, String errorMsg, String errorExt) {
                        // A failed login is only logged, and Unity receives no callback for it.
                        Log.d("kxd", "Android:onJuHeLoginFailed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                    }

                    @Override
                    public void onJuHeLogoutSuccess(String msg) {
                        Log.d("kxd", "Android:onJuHeLogoutSuccess, msg = " + msg);
                        // Logout reaches Unity only through this listener, which is registered by
                        // doJuHeLogin. Logouts are therefore reported only after login() has
                        // reached the SDK at least once.
                        Unity2Android.logoutCallback();

                    }
                });
            }
        });
    }

    public void  payment(String productName,
                              String productId,
                              String cPOrderId,
                              String price,
                              String extra,
                              String roleId,
                              String roleName,
                              String roleLevel,
                              String serverId,
                              String serverName) {
        // Built and submitted on the caller's thread, with no runOnUiThread. The product
        // description reuses the product name, and the quantity is always "1".
        JuHePayInfo payInfo = new JuHePayInfo();
        payInfo.setProductName(productName);
        payInfo.setProductId(productId);
        payInfo.setCpOrderId(cPOrderId);
        payInfo.setProductDesc(productName);
        payInfo.setProductPrice(price);
        payInfo.setProductNumber("1");
        payInfo.setExtra(extra);
        payInfo.setRoleId(roleId);
        payInfo.setRoleName(roleName);
        payInfo.setRoleLevel(roleLevel);
        payInfo.setServerId(serverId);
        payInfo.setServerName(serverName);

        JuHeSdk.getInstance().doJuHePay(payInfo, new OnJuHePayCallBack() {
            @Override
            public void onJuHePaySuccess(String msg) {
                Log.d("zwjzwj", "onPaySuccess , msg = " + msg);
                // On success Unity receives 1 and the SDK message.
                Unity2Android.paymentCallback(1, msg);
            }

            @Override
            public void onJuHePayFailed(String errorCode, String errorMsg, String errorExt) {
                // The failure details are joined with underscores. For example, errorCode "E1",
                // errorMsg "closed" and errorExt "x" give "E1_closed_x". A null part appears as
                // the text "null".
                String msg = errorCode+"_"+errorMsg+"_"+errorExt;
                Log.d("zwjzwj", "onPayFailed, msg = " + msg);
                // On failure Unity receives 0 and the joined string.
                Unity2Android.paymentCallback(0, msg);
            }
        });
    }


    /**
     * Sends a new role to the SDK with the create-role type and also makes it the analytics role
     * id. The arguments pass through as strings with no checks.
     */
    public void doJuHeSubmitGameDataCreate( final String roleCreateTime,
                                                final String roleId,
                                                final String roleLevel,
                                                final String roleName,
                                                final String serverId,
                                                final String serverName) {
        Log.d("kxd", "Android:doJuHeSubmitGameDataCreate");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeGameData gameData = new JuHeGameData();
                gameData.setRoleCreateTime(roleCreateTime);
                gameData.setRoleId(roleId);
                gameData.setRoleLevel(roleLevel);
                gameData.setRoleName(roleName);
                gameData.setServerId(serverId);
                gameData.setServerName(serverName);
                //juHeSdk 回传游戏数据到渠道
                JuHeSdk.getInstance().doJuHeSubmitGameData(gameData,JuHeConstants.JUHE_DATA_CREATE_ROLE);

                HyData.setRoleId(roleId);
                Log.d("hyData", "Create HyData.setRoleId->" + roleId);
            }
        });
    }

    /**
     * Sends the same fields with the role-login type and also sets the analytics role id, so the
     * id follows whichever role logged in last.
     */
    public void doJuHeSubmitGameDataLogin( final String roleCreateTime,
                                                final String roleId,
                                                final String roleLevel,
                                                final String roleName,
                                                final String serverId,
                                                final String serverName) {
        Log.d("kxd", "Android:doJuHeSubmitGameDataLogin");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeGameData gameData = new JuHeGameData();
                gameData.setRoleCreateTime(roleCreateTime);
                gameData.setRoleId(roleId);
                gameData.setRoleLevel(roleLevel);
                gameData.setRoleName(roleName);
                gameData.setServerId(serverId);
                gameData.setServerName(serverName);
                //juHeSdk 回传游戏数据到渠道
                JuHeSdk.getInstance().doJuHeSubmitGameData(gameData,JuHeConstants.JUHE_DATA_ROLE_LOGIN);
                HyData.setRoleId(roleId);
                Log.d("hyData", "Login HyData.setRoleId->" + roleId);
            }
        });
    }

    /**
     * Sends the same fields with the level-up type. Unlike the create and login reports, it leaves
     * the analytics role id unchanged.
     */
    public void doJuHeSubmitGameDataLevelup( final String roleCreateTime,
                                              final String roleId,
                                              final String roleLevel,
                                              final String roleName,
                                              final String serverId,
                                              final String serverName) {
        Log.d("kxd", "Android:doJuHeSubmitGameDataLevelup");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeGameData gameData = new JuHeGameData();
                gameData.setRoleCreateTime(roleCreateTime);
                gameData.setRoleId(roleId);
                gameData.setRoleLevel(roleLevel);
                gameData.setRoleName(roleName);
                gameData.setServerId(serverId);
                gameData.setServerName(serverName);
                //juHeSdk 回传游戏数据到渠道
                JuHeSdk.getInstance().doJuHeSubmitGameData(gameData,JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
            }
        });
    }

    public String getPushToken() {
        Log.d("kxd", "Android:getPushToken");
        // Reads the field on JallaRenStatus at call time and returns whatever it holds at that
        // moment. No request is made here.
        String pushToken = JallaRenStatus.instance().pushToken;
        Log.d("kxd", "Android:pushToken:"+pushToken);
        return pushToken;
    }

    public void  doJuHeShowGameCenter() {
        Log.d("kxd", "Android:doJuHeShowGameCenter");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the SDK game center on the UI thread, and no result goes back to Unity.
                JuHeSdk.getInstance().doJuHeShowGameCenter();
            }
        });
    }

    public void  doJuHeExtendsApiFbShare(final String fbShareUrl) {
        Log.d("kxd", "Android:doJuHeExtendsApiFbShare");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                try {
                    // The URL is sent under the "fb_share_url" key as the payload for the
                    // TYPE_FB_SHARE extension call.
                    data.put("fb_share_url", fbShareUrl);
                } catch (JSONException e) {
                    // A JSONException from put is rethrown unchecked on the UI thread.
                    throw new RuntimeException(e);
                }
                // 1001: Facebook 分享
                JuHeSdk.getInstance().doJuHeExtendsApi(JallaRenExtendsApi.TYPE_FB_SHARE, data, new JuHeCommonCb() {


                    @Override
                    public void onJuHeSuccess(String s) {
                        Log.d("kxd", "Android:onJuHeSuccess");
                        // Unity receives 1 or 0 together with the SDK's string, the same form the
                        // payment callback uses.
                        Unity2Android.fbShareCallback(1, s);
                    }

                    @Override
                    public void onJuHeFail(String s) {
                        Log.d("kxd", "Android:onJuHeFail");
                        Unity2Android.fbShareCallback(0, s);
                    }
                });
            }
        });
    }

    public void  doJuHeExtendsApiShuShuPublicData(final String key, final String value) {
        Log.d("kxd", "Android:doJuHeExtendsApiShuShuPublicData");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                try {
                    // Each call sends exactly one key/value pair, and the value is sent as a
                    // string.
                    data.put(key, value);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // 1011: 数数公共属性
                JuHeSdk.getInstance().doJuHeExtendsApi(JallaRenExtendsApi.TYPE_SHUSHU_PUBLIC_DATA, data, new JuHeCommonCb() {
                    // Both outcomes are ignored, so Unity is never told whether the property was
                    // accepted.
                    @Override
                    public void onJuHeSuccess(String s) {

                    }

                    @Override
                    public void onJuHeFail(String s) {

                    }
                });
            }
        });
    }

    public void requestStoragePermission(final String tips) {
        Log.d("kxd", "Android:requestStoragePermission");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The tips text goes to the permission controller. The outcome reaches Unity as
                // the string "1" for agreed or "0" for refused, not as an int.
                JallaRenPermissionCtrl.instance().requestStoragePermission(CustomActivity.this, tips,
                        new JallaRenPermissionStatus() {
                            @Override
                            public void agreed() {
                                Log.d("kxd", "Android:agreed");
                                Unity2Android.requestStoragePermissionCallback("1");
                            }

                            @Override
                            public void refused() {
                                Log.d("kxd", "Android:refused");
                                Unity2Android.requestStoragePermissionCallback("0");
                            }
                        });
            }
        });
    }

    /**
     * Each non-empty data string is a comma-separated list of name@value@type items. Type "0"
     * stores the value as a long, and any other type stores it as a string. For example,
     * "level@12@0,nick@abc@1" becomes {"level":12,"nick":"abc"}.
     */
    public void  doSubmitHyData(String eventName, String publicData, String accountData, String event) {
        try {
            // A null or empty publicData leaves the super properties untouched rather than
            // clearing them.
            if(publicData != null && !publicData.isEmpty()) {
                JSONObject publicJsonData = new JSONObject();
                String[] publicArray = publicData.split(",");
                for(String item : publicArray) {
                    // Items that do not split into exactly three parts are skipped silently.
                    // Because split drops trailing empty strings, "a@b@" gives two parts and is
                    // skipped, while "a@@1" gives three and stores an empty string.
                    String[] itemArray = item.split("@");
                    if(itemArray.length == 3) {
                        if(itemArray[2].equals("0")) {
                            // A non-numeric value with type "0" throws NumberFormatException. The
                            // JSONException handler does not catch it, so it reaches the caller
                            // and the later sections do not run.
                            publicJsonData.put(itemArray[0], Long.parseLong(itemArray[1]));
                        }
                        else {
                            publicJsonData.put(itemArray[0], itemArray[1]);
                        }
                    }
                }
                // The object is passed even when every item was skipped, in which case it is
                // empty.
                HyData.setSuperProperty(publicJsonData);
            }

            if(accountData != null && !accountData.isEmpty()) {
                JSONObject accountJsonData = new JSONObject();
                String[] accountArray = accountData.split(",");
                for(String item : accountArray) {
                    String[] itemArray = item.split("@");
                    if(itemArray.length == 3) {
                        if(itemArray[2].equals("0")) {
                            accountJsonData.put(itemArray[0], Long.parseLong(itemArray[1]));
                        }
                        else {
                            accountJsonData.put(itemArray[0], itemArray[1]);
                        }
                    }
                }
                // Uses the same item format and skipping rules as the public block, applied to the
                // user properties.
                HyData.setUserProperty(accountJsonData);
            }

            // The event is sent only when it has a name. Properties given without a name are
            // dropped, and a name given with no properties sends an empty object.
            if(eventName != null && !eventName.isEmpty()) {
                JSONObject eventJsonData = new JSONObject();
                if(event != null && !event.isEmpty()) {
                    String[] eventArray = event.split(",");
                    for(String item : eventArray) {
                        String[] itemArray = item.split("@");
                        if(itemArray.length == 3) {
                            if(itemArray[2].equals("0")) {
                                eventJsonData.put(itemArray[0], Long.parseLong(itemArray[1]));
                            }
                            else {
                                eventJsonData.put(itemArray[0], itemArray[1]);
                            }
                        }
                    }
                }
                // Sent after the property updates above, within the same call.
                HyData.event(eventName, eventJsonData);
            }
        }
        catch (JSONException e) {
            // Only JSONException is caught and logged, and steps that already ran are not undone.
            Log.e("hyData", e.getMessage());
        }
    }

    public String getRegTime() {
        // Before any login succeeds, the method returns the fixed string "10000".
        if (_loginUserInfo != null) {
            return _loginUserInfo.getRegTime();
        }
        return "10000";
    }

    // 根据key,分类返回SDK参数
    public String getSDKParam(String param) {
        String key = "";
        String type = "";
        // param is either "key" or "key@type", and any parts after the second are ignored. For
        // example, "level@user" reads "level" from the user properties, while "channel_id" alone
        // reads the channel id.
        String[] params = param.split("@");
        if (params.length >= 1) {
            key = params[0];
            if (params.length >= 2) {
                type = params[1];
            }
        }

        String result = "";
        // "channel_id" is checked before the type, so any type suffix on it is ignored.
        if (key.equals("channel_id")) {
            result = JuHeStatus.instance().channel_id;
        } else {
            try {
                JSONObject jsonObject = null;
                if (type.equals("public")) {
                    jsonObject = HyData.getSuperProperty();
                } else if (type.equals("user")) {
                    jsonObject = HyData.getUserProperty();
                } else {
                    // Any type other than "public" or "user", including no type, reads the preset
                    // properties.
                    jsonObject = HyData.getPreSetProperty();
                }
                if (jsonObject != null) {
                    // optString returns "" when the key is absent, so a missing key yields ""
                    // rather than null.
                    result = jsonObject.optString(key);
                }
            } catch (JSONException e) {
                // A JSONException from the analytics getters is rethrown unchecked to the caller.
                throw new RuntimeException(e);
            }
        }
        return result;
    }
}
