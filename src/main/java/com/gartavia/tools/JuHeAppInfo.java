/*
 * Lazily reads two settings, an app id and a server URL, from juhe_config.xml through JuHeXmlTools
 * and keeps them in one shared instance, so the Context is used only on calls that find the field
 * null.
 */
package com.gartavia.tools;

import android.content.Context;

import com.gartavia.utils.JuHeXmlTools;

/**
 * 游戏的信息
 */
public class JuHeAppInfo {
    private String juheAppId;
    private String juheServerUrl;

    private static JuHeAppInfo appInfo = null;

    public static JuHeAppInfo instance() {
        if (appInfo == null) {
            appInfo = new JuHeAppInfo();
        }
        return appInfo;
    }

    /**["游戏的唯一标识"]*/
    public String getJuHeAppId(Context ctx) {
        // A null read result leaves the field null, so the next call reads the file again.
        if(juheAppId == null) {
            juheAppId = JuHeXmlTools.readJuHeXmlMsg(ctx, "juhe_config.xml", "JuHe_AppId");
        }
        return juheAppId;
    }

    /**["游戏的服务器请求地址"]*/
    public String getJuHeServerUrl(Context ctx) {
        if (juheServerUrl == null) {
            juheServerUrl = JuHeXmlTools.readJuHeXmlMsg(ctx, "juhe_config.xml", "JuHe_SERVER_URL");
        }
        return juheServerUrl;
    }
}
