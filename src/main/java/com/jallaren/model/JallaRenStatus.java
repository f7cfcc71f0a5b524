/*
 * Holds the SDK's shared runtime state in one lazily created object: app id, server, account and
 * role details, report fields, feature switches, push token and payment and order data, plus two
 * JSON objects. Every field is public and mutable, so other code reads and writes it directly
 * through the object returned by instance().
 */
package com.jallaren.model;

import org.json.JSONObject;

public class JallaRenStatus {

    private static JallaRenStatus status = null;

    /**
     * Creates the object on the first call and returns that same object on every later call, so
     * all callers share one set of fields.
     */
    public static JallaRenStatus instance() {
        if (status == null) {
            status = new JallaRenStatus();
        }
        return status;
    }

    //app参数
    public String sdkAppId;
    //-------------------------------------------------------------------------------
    //服务器
    public String serverId;
    public String serverName;
    //游戏玩家属性
    public String sdkUserId;
    public String sdkUserName;

    //游戏角色属性
    public String roleId;
    public String roleName;
    public String roleLevel;
    public boolean isRegister;

    public String roleCreateTime;

    //sdk上报
    public String sdkUserRegType;
    public String sdkUserLoginType;
    public String sdkUserLoginTime;
    public String sdkUserRegTime;

    //sdk开关控制字段
    public boolean isOpenPicCodeAuth;//图片验证码
    public boolean isOpenEmailCodeAuth;//邮箱验证码
    public boolean isOpenNotice;//公告总开关
    public String pushToken;
    public String payTime;
    public String payType;
    //支付订单
    public String lastPayTime;
    public String firstPayTime;
    public boolean firstPay;
    public String totalPayTimes;
    public String totalPayAmount;
    public String orderId;
    public String productId;
    public String amount;
    public String orderCurrency;

    public JSONObject publicData;
    public JSONObject userData;

}
