/*
 * Immutable snapshot of the JuHe server's login answer, built once in JuHeSdk's channel listener
 * and handed to onJuHeLoginSuccess. The constructor copies code and msg from the top level and the
 * user and channel fields from the nested data object; the getters only return those copies.
 */
package com.gartavia.utils;

import org.json.JSONObject;

/**
 * 聚合登录成功后的用户信息, 由聚合服务器的登录结果生成
 */
public class JuHeUserInfo {
    private final String code;
    private final String msg;
    private final String channel_id;
    private final String channel_name;
    private final String channel_userid;
    private final String juhe_userid;
    private final String juhe_username;
    private final String juhe_nickname;
    private final String juhe_token;
    private final String reg_time;

    /**
     * Expects a data object; juhePost delivers only answers that have one. Every field uses
     * optString, so a missing key becomes an empty string and a number such as code 0 becomes the
     * text 0.
     */
    public JuHeUserInfo(JSONObject result) {
        JSONObject data = result.optJSONObject("data");
        code = result.optString("code");
        msg = result.optString("msg");
        channel_id = data.optString("channel_id");
        channel_name = data.optString("channel_name");
        channel_userid = data.optString("channel_userid");
        juhe_userid = data.optString("juhe_userid");
        juhe_username = data.optString("juhe_username");
        juhe_nickname = data.optString("juhe_nickname");
        juhe_token = data.optString("juhe_token");
        reg_time = data.optString("reg_time");
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getChannel_userid() {
        return channel_userid;
    }

    public String getJuHe_userid() {
        return juhe_userid;
    }

    public String getJuHe_username() {
        return juhe_username;
    }

    public String getJuHe_nickname() {
        return juhe_nickname;
    }

    public String getJuHe_token() {
        return juhe_token;
    }

    public String getRegTime() {
        return reg_time;
    }
}
