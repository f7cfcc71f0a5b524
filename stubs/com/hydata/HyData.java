/*
 * Stand-in for the HyData game analytics client, which no registry serves. It keeps the super and user
 * properties, the preset properties read at init from the device and the app, the account and role id,
 * and logs each event (tag "HyData") as one JSON line instead of sending it.
 */
package com.hydata;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class HyData {
    private static final JSONObject superProperty = new JSONObject();
    private static final JSONObject userProperty = new JSONObject();
    private static final JSONObject preSetProperty = new JSONObject();
    private static String accountId;
    private static String roleId;

    public static synchronized void init(Context context, String mode) {
        try {
            preSetProperty.put("#mode", mode);
            preSetProperty.put("#bundle_id", context.getPackageName());
            preSetProperty.put("#app_version", context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
            preSetProperty.put("#os", "Android");
            preSetProperty.put("#os_version", Build.VERSION.RELEASE);
            preSetProperty.put("#device_model", Build.MODEL);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.e("HyData", "init: " + e);
        }
    }

    public static synchronized void setAccountId(String id) {
        accountId = id;
    }

    public static synchronized void setRoleId(String id) {
        roleId = id;
    }

    public static synchronized void setSuperProperty(JSONObject properties) throws JSONException {
        merge(superProperty, properties);
    }

    public static synchronized void setUserProperty(JSONObject properties) throws JSONException {
        merge(userProperty, properties);
    }

    public static synchronized void event(String eventName, JSONObject properties) throws JSONException {
        JSONObject all = merge(new JSONObject(superProperty.toString()), properties);
        JSONObject line = new JSONObject();
        line.put("event", eventName);
        line.put("account_id", accountId);
        line.put("role_id", roleId);
        line.put("properties", all);
        Log.i("HyData", line.toString());
    }

    public static synchronized JSONObject getSuperProperty() throws JSONException {
        return new JSONObject(superProperty.toString());
    }

    public static synchronized JSONObject getUserProperty() throws JSONException {
        return new JSONObject(userProperty.toString());
    }

    public static synchronized JSONObject getPreSetProperty() throws JSONException {
        return new JSONObject(preSetProperty.toString());
    }

    private static JSONObject merge(JSONObject into, JSONObject from) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
        return into;
    }
}
