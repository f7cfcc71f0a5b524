/*
 * Lazily created controller whose initAf starts the AppsFlyer SDK for the given activity.
 */
package com.jallaren.controller;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

public class JallaRenAppsFlyerCtrl {
    private static JallaRenAppsFlyerCtrl appsFlyerCtrl;

    public static JallaRenAppsFlyerCtrl instance() {
        if (appsFlyerCtrl == null) {
            appsFlyerCtrl = new JallaRenAppsFlyerCtrl();
        }
        return appsFlyerCtrl;
    }

    public void initAf(Activity activity) {
        AppsFlyerLib.getInstance().start(activity);
    }
}
