/*
 * Sends account, role and purchase events to ThinkingAnalytics and starts AppsFlyer. initShuShuSDK
 * stores the activity and, when a ShuShu app id is configured, creates the analytics instance,
 * sets its distinct id as the AppsFlyer customer user id and turns on automatic install, start and
 * end tracking. AppsFlyer is started in either case. Each event method returns early when no app
 * id is configured, refreshes the super properties from JallaRenStatus, then tracks a named event.
 * shushuLogin stores the token that shushuRoleLogin later uses to fetch pay totals for the user
 * profile, so account login must come before role login.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.appsflyer.AppsFlyerLib;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenTimeTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenShuShuCtrl {
    /**
     * Set only by initShuShuSDK, and every other method passes it to JallaRenAppInfo, so
     * initShuShuSDK must run first.
     */
    private Activity activity;
    /**
     * Set by shushuLogin and used by the pay-data request in shushuRoleLogin.
     */
    private String token;
    /**
     * Stays null when no ShuShu app id is configured. The app id check at the top of each method
     * keeps that null from being used.
     */
    private ThinkingAnalyticsSDK thinkingAnalytics;

    public static JallaRenShuShuCtrl shuCtrl;

    /**
     * Lazy singleton with no synchronization; all callers share its activity, token and analytics
     * instance.
     */
    public static JallaRenShuShuCtrl instance() {
        if (shuCtrl == null) {
            shuCtrl = new JallaRenShuShuCtrl();
        }
        return shuCtrl;
    }

    public void initShuShuSDK(Activity activity) {
        this.activity = activity;
        String shushuAppId = JallaRenAppInfo.getShuShuAppId(activity);
        // With no app id, analytics is skipped entirely but AppsFlyer is still started.
        if (shushuAppId == null){
            JallaRenAppsFlyerCtrl.instance().initAf(activity);
            return;
        }
        thinkingAnalytics = ThinkingAnalyticsSDK.sharedInstance(activity, shushuAppId, JallaRenAppInfo.getShuShuServerUrl(activity));
        thinkingAnalytics.enableThirdPartySharing(1);
        // The distinct id is read from the newly created instance so AppsFlyer and analytics
        // report the same user id.
        String distinctId = thinkingAnalytics.getDistinctId();
        AppsFlyerLib.getInstance().setCustomerUserId(distinctId);

        // AppsFlyer is started only after its customer user id has been set.
        JallaRenAppsFlyerCtrl.instance().initAf(activity);

        // Super properties are registered before auto-tracking is turned on, so they are in place
        // when the automatic events are recorded.
        setSuperProperties();
        List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventTypes = new ArrayList<>();
        autoTrackEventTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        autoTrackEventTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        autoTrackEventTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        thinkingAnalytics.enableAutoTrack(autoTrackEventTypes);
    }

    ////激活
    public void shushuActive() {
        if (JallaRenAppInfo.getShuShuAppId(activity) == null){
            return;
        }
        setSuperProperties();
        try {
            JSONObject properties = new JSONObject();
            // The format pattern passed is null, so the time uses whatever default
            // JallaRenTimeTool applies.
            String activeTime = JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(),null);
            properties.put("active_time",activeTime);
            thinkingAnalytics.track("active",properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //登录
    public void shushuLogin(String token) {
        if (JallaRenAppInfo.getShuShuAppId(activity) == null){
            return;
        }
        // Stored before shushuRoleLogin runs at the end of this method, because that request needs
        // it.
        this.token = token;
        setSuperProperties();
        try {
            JSONObject properties = new JSONObject();
            properties.put("login_time", JallaRenStatus.instance().sdkUserLoginTime);
            properties.put("login_type", JallaRenStatus.instance().sdkUserLoginType);
            properties.put("uid", JallaRenStatus.instance().sdkUserId);
            properties.put("uname", JallaRenStatus.instance().sdkUserName);

            thinkingAnalytics.track("login",properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every account login also runs the role login, including its asynchronous pay-data
        // request.
        shushuRoleLogin();
    }

    //退出登录
    public void shushuLogout() {
        // Unlike the other event methods, this one also checks the activity and the analytics
        // instance, so it returns quietly if called before initShuShuSDK.
        if (activity == null){
            return;
        }
        if (JallaRenAppInfo.getShuShuAppId(activity) == null){
            return;
        }
        if (thinkingAnalytics == null){
            return;
        }
        thinkingAnalytics.logout();
    }

    //注册
    public void shushuRegister() {
        if (JallaRenAppInfo.getShuShuAppId(activity) == null){
            return;
        }
        setSuperProperties();
        try {
            JSONObject properties = new JSONObject();
            properties.put("reg_time", JallaRenStatus.instance().sdkUserRegTime);
            properties.put("reg_type", JallaRenStatus.instance().sdkUserRegType);
            properties.put("uid", JallaRenStatus.instance().sdkUserId);
            properties.put("uname", JallaRenStatus.instance().sdkUserName);

            thinkingAnalytics.track("register",properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //创建角色
    public void shushuCreateRole() {
        if (JallaRenAppInfo.getShuShuAppId(activity) == null){
            return;
        }
        setSuperProperties();
        // The role id becomes the analytics account id before create_role is tracked, so the event
        // is tied to the role, not the account.
        thinkingAnalytics.login(JallaRenStatus.instance().roleId);
        thinkingAnalytics.enableThirdPartySharing(1);
        try {
            JSONObject properties = new JSONObject();
            properties.put("login_type", JallaRenStatus.instance().sdkUserLoginType);
            properties.put("role_id", JallaRenStatus.instance().roleId);
            properties.put("role_name", JallaRenStatus.instance().roleName);
            properties.put("role_level", JallaRenStatus.instance().roleLevel);
            properties.put("server_id", JallaRenStatus.instance().serverId);
            properties.put("server_name", JallaRenStatus.instance().serverName);
            properties.put("role_create_time", JallaRenStatus.instance().roleCreateTime);
            properties.put("uid", JallaRenStatus.instance().sdkUserId);
            properties.put("uname", JallaRenStatus.instance().sdkUserName);

            thinkingAnalytics.track("create_role",properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //角色登录
    public void shushuRoleLogin() {
        if (JallaRenAppInfo.getShuShuAppId(activity) == null){
            return;
        }
        setSuperProperties();
        // As in shushuCreateRole, the role id becomes the analytics account id and third-party
        // sharing is turned on again after the login.
        thinkingAnalytics.login(JallaRenStatus.instance().roleId);
        thinkingAnalytics.enableThirdPartySharing(1);
        // The profile update happens later in this callback; the method returns before it runs.
        JallaRenHttpsApi.getInstance().jallarenGetUserPayData(activity, token, new JallaRenHttpsResult() {

            @Override
            public void result(String info) {
                // No response: the pay totals are cleared to empty strings and no user_set is
                // sent.
                if (info == null){
                    JallaRenStatus.instance().firstPayTime = "";
                    JallaRenStatus.instance().lastPayTime = "";
                    JallaRenStatus.instance().totalPayAmount = "";
                    JallaRenStatus.instance().totalPayTimes = "";
                    return;
                }
                try {
                    JSONObject objData = new JSONObject(info);
                    if (objData.optBoolean("status")){
                        JallaRenStatus.instance().firstPayTime = objData.optJSONObject("data").optString("first_pay_time","");
                        JallaRenStatus.instance().lastPayTime = objData.optJSONObject("data").optString("last_pay_time","");
                        JallaRenStatus.instance().totalPayAmount = objData.optJSONObject("data").optString("total_pay_amount","");
                        JallaRenStatus.instance().totalPayTimes = objData.optJSONObject("data").optString("total_pay_times","");
                    } else {
                        JallaRenStatus.instance().firstPayTime = "";
                        JallaRenStatus.instance().lastPayTime = "";
                        JallaRenStatus.instance().totalPayAmount = "";
                        JallaRenStatus.instance().totalPayTimes = "";
                    }
                    try {
                        JSONObject properties;
                        // When JallaRenStatus.userData exists it is filled in place, so these keys
                        // stay on that shared object between calls.
                        if (JallaRenStatus.instance().userData == null) {
                            properties = new JSONObject();
                        } else {
                            properties = JallaRenStatus.instance().userData;
                        }
                        // firstPay is true only when the server reported exactly "0" payments. For
                        // example, "0" gives true, while "3" or an empty value after a failed
                        // request gives false.
                        if (JallaRenStatus.instance().totalPayTimes.equals("0")){
                            JallaRenStatus.instance().firstPay = true;
                        }else{
                            JallaRenStatus.instance().firstPay = false;
                        }
                        properties.put("device_id", JallaRenDeviceInfo.getDeviceID(activity));
                        properties.put("channel", JallaRenAppInfo.getAppChannel(activity));
                        properties.put("account", JallaRenStatus.instance().sdkUserId);
                        properties.put("register_time", JallaRenStatus.instance().sdkUserRegTime);
                        // first_login_time is taken from the registration time, and
                        // total_login_day is always sent empty.
                        properties.put("first_login_time", JallaRenStatus.instance().sdkUserRegTime);
                        properties.put("last_login_time", JallaRenStatus.instance().sdkUserLoginTime);
                        properties.put("first_pay_time", JallaRenStatus.instance().firstPayTime);
                        properties.put("last_pay_time", JallaRenStatus.instance().lastPayTime);
                        properties.put("total_pay_amount", JallaRenStatus.instance().totalPayAmount);
                        properties.put("total_pay_times", JallaRenStatus.instance().totalPayTimes);
                        properties.put("total_login_day", "");

                        Log.d("kxd", "user_set, properties = " + properties);
                        thinkingAnalytics.user_set(properties);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //下单
    public void shushuPurchaseStart(){
        if (JallaRenAppInfo.getShuShuAppId(activity) == null){
            return;
        }
        setSuperProperties();
        try {
            JSONObject properties = new JSONObject();
            properties.put("pay_enter", JallaRenStatus.instance().productId);
            properties.put("order_id",JallaRenStatus.instance().orderId);
            // is_first_pay is the firstPay value last stored by shushuRoleLogin.
            properties.put("is_first_pay",JallaRenStatus.instance().firstPay);
            // amount must be numeric text: "4.99" becomes the number 4.99, while other text throws
            // NumberFormatException out of this method.
            properties.put("pay_amount", Double.parseDouble(JallaRenStatus.instance().amount));
            thinkingAnalytics.track("order_init",properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //支付
    public void shushuPurchase() {
        if (JallaRenAppInfo.getShuShuAppId(activity) == null){
            return;
        }
        // Only refreshes the super properties; no purchase event is tracked here.
        setSuperProperties();
    }

    /**
     * Runs at the start of every event so later tracks carry the current account, role, server and
     * bundle id. When JallaRenStatus.publicData exists it is updated in place and reused;
     * otherwise a fresh object is built on each call.
     */
    private void setSuperProperties(){
        JSONObject properties = null;
        try {

            if (JallaRenStatus.instance().publicData == null) {
                properties = new JSONObject();
            } else {
                properties = JallaRenStatus.instance().publicData;
            }
            properties.put("appid", JallaRenStatus.instance().sdkAppId);
            properties.put("uid", JallaRenStatus.instance().sdkUserId);
            properties.put("uname", JallaRenStatus.instance().sdkUserName);
            properties.put("reg_time", JallaRenStatus.instance().sdkUserRegTime);
            properties.put("login_type", JallaRenStatus.instance().sdkUserLoginType);
            properties.put("role_create_time",JallaRenStatus.instance().roleCreateTime);
            properties.put("role_id",JallaRenStatus.instance().roleId );
            properties.put("role_level",JallaRenStatus.instance().roleLevel);
            properties.put("role_name",JallaRenStatus.instance().roleName);
            properties.put("server_id",JallaRenStatus.instance().serverId);
            properties.put("server_name",JallaRenStatus.instance().serverName);
            properties.put("bundle_id", JallaRenAppInfo.getBundleId(activity));

            thinkingAnalytics.setSuperProperties(properties);
            Log.d("kxd", "superProperties = " + properties.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
