/*
 * Base for SDK screens that locks orientation to sensor-driven landscape or portrait, as
 * JallaRenAppInfo.isLandscape reports for the app.
 */
package com.jallaren.views;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.jallaren.tools.JallaRenAppInfo;

/**
 * SDK 界面的基类, 方向跟随游戏配置 (juhe_config.xml 的 JuHe_Landscape)
 */
public class JallaRenBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so the orientation is in place before subclasses inflate
        // their layouts.
        setRequestedOrientation(JallaRenAppInfo.isLandscape(this)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
