/*
 * Stand-in for the ThinkingData (ShuShu) analytics client, which no registry serves. It keeps the distinct id
 * of the install, the account id and the super properties, and logs each event (tag "ThinkingAnalytics") as one
 * JSON line - name, distinct id, account id, properties merged over the super properties - instead of sending it.
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END }

    private static ThinkingAnalyticsSDK sharedInstance;
    private final String distinctId;
    private String accountId;
    private JSONObject superProperties = new JSONObject();

    private ThinkingAnalyticsSDK(Context context, String appId) {
        SharedPreferences prefs = context.getSharedPreferences("ta_" + appId, Context.MODE_PRIVATE);
        String id = prefs.getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("distinct_id", id).apply();
        }
        distinctId = id;
    }

    /**
     * serverUrl is ignored in this stub; the real SDK sends events to it.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (sharedInstance == null) {
            sharedInstance = new ThinkingAnalyticsSDK(context, appId);
        }
        return sharedInstance;
    }

    /**
     * Does nothing in this stub, unlike the real SDK, which turns on the sharing.
     */
    public void enableThirdPartySharing(int types) {
    }

    public String getDistinctId() {
        return distinctId;
    }

    /**
     * Only APP_START is handled here, and it is tracked at once; the real SDK also tracks install
     * and end events as they happen.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        if (eventTypes.contains(AutoTrackEventType.APP_START)) {
            track("ta_app_start", new JSONObject());
        }
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        try {
            superProperties = new JSONObject(properties.toString());
        } catch (JSONException e) {
            Log.e("ThinkingAnalytics", "setSuperProperties: " + e);
        }
    }

    public synchronized void login(String accountId) {
        this.accountId = accountId;
    }

    public synchronized void logout() {
        accountId = null;
        log("logout", new JSONObject());
    }

    public synchronized void track(String eventName, JSONObject properties) {
        try {
            JSONObject all = new JSONObject(superProperties.toString());
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                all.put(key, properties.get(key));
            }
            log(eventName, all);
        } catch (JSONException e) {
            Log.e("ThinkingAnalytics", "track: " + e);
        }
    }

    public synchronized void user_set(JSONObject properties) {
        log("user_set", properties);
    }

    private void log(String eventName, JSONObject properties) {
        try {
            JSONObject line = new JSONObject();
            line.put("event", eventName);
            line.put("distinct_id", distinctId);
            line.put("account_id", accountId);
            line.put("properties", properties);
            Log.i("ThinkingAnalytics", line.toString());
        } catch (JSONException e) {
            Log.e("ThinkingAnalytics", "log: " + e);
        }
    }
}
