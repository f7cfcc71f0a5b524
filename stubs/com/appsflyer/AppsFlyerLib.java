/*
 * Plain stand-in for the AppsFlyer attribution client (an ad-attribution service that is not rebuilt here):
 * it keeps the customer user id and logs (tag "AppsFlyer") that it was started.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void start(Context context) {
        Log.i("AppsFlyer", "start " + context.getPackageName() + ", customer user id " + customerUserId);
    }
}
