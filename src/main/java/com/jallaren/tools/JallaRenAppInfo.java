/*
 * Reads the host app's identity and SDK settings from Android's PackageManager and from
 * juhe_config.xml. The identity methods return the package name, label, version name and version
 * code for the given context. Each SDK-setting method fetches this package's ApplicationInfo with
 * GET_META_DATA and reads one JallaRenSDK_* key from the manifest meta-data; a missing key yields
 * null from Bundle.getString. When the package lookup throws NameNotFoundException, each method
 * falls back to its own value: a marker string, "default" or null. All methods are static and keep
 * no state, so they can be called in any order.
 */
package com.jallaren.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.gartavia.utils.JuHeXmlTools;

public class JallaRenAppInfo {

    /**
     * 包名
     */
    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取应用名称
     *
     * @return 应用名称
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // Uses the application context's PackageManager with flags 0, since only the label is
            // needed here and not the meta-data.
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String appName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return appName;
    }

    /**
     * 获取应用版本名称，比如1.1.22.2
     *
     * @return 应用版本名称
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取应用版本号(int)，比如1
     *
     * @return 应用版本号
     */
    public static String getAppVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(
                    context.getPackageName(), 0);
            // Prefixing with an empty string turns the int into text, e.g. a versionCode of 12
            // becomes "12"; null is returned only when the lookup fails.
            return "" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取HYGlobalSDK_APPID值
     */
    public static String getAppId(Activity activity) {
        String packageName = activity.getPackageName();
        ApplicationInfo appInfo;
        // The marker "appid_exception" is both the start value and the catch value, so it is
        // returned only on lookup failure; a manifest without the JallaRenSDK_APPID key gives null
        // instead.
        String appId = "appid_exception";
        try {
            appInfo = activity
                    .getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            appId = appInfo.metaData.getString("JallaRenSDK_APPID");

        } catch (PackageManager.NameNotFoundException e) {
            appId = "appid_exception";
            e.printStackTrace();
        }

        return appId;
    }

    /**
     * 获取HYGlobalSDK_APPKEY值
     */

    public static String getAppKey(Activity activity) {
        String packageName = activity.getPackageName();
        ApplicationInfo appInfo;
        // The "" start value is always replaced, either by the meta-data value (null if the key is
        // absent) or by "appkey_exception" when the lookup throws, so "" is never returned.
        String appKey = "";
        try {
            appInfo = activity
                    .getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            appKey = appInfo.metaData.getString("JallaRenSDK_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            appKey = "appkey_exception";
            e.printStackTrace();
        }

        return appKey;
    }

    /**
     * 获取HYGlobalSDK_APPSECRET值
     */

    public static String getAppSecret(Activity activity) {
        String packageName = activity.getPackageName();
        ApplicationInfo appInfo;
        // As in getAppKey, the "" start value never reaches the caller: the try assigns the
        // JallaRenSDK_APPSECRET value, or the catch assigns a marker string.
        String appSecret = "";
        try {
            appInfo = activity
                    .getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            appSecret = appInfo.metaData.getString("JallaRenSDK_APPSECRET");
        } catch (PackageManager.NameNotFoundException e) {
            appSecret = "appid_exception";
            e.printStackTrace();
        }

        return appSecret;
    }

    /**
     * 获取HYGlobalSDK_CHANNEL值
     */

    public static String getAppChannel(Context context) {
        String packageName = context.getPackageName();
        ApplicationInfo appInfo;
        // "default" is returned only when the package lookup fails. An absent JallaRenSDK_CHANNEL
        // key still yields null.
        String channel = "default";
        try {
            appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("JallaRenSDK_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            channel = "default";
            e.printStackTrace();
        }

        return channel;
    }

    /**
     * 读取配置文件 juhe_config.xml 中的 JuHe_Landscape，值为 "true" 时为横屏
     *
     * @param context
     * @return true 是横屏， false是竖屏
     */
    public static boolean isLandscape(Context context) {
        String ret = JuHeXmlTools.readJuHeXmlMsg(context, "juhe_config.xml", "JuHe_Landscape");
        // Only the exact, case-sensitive text "true" means landscape; "TRUE", "1" or any other
        // value gives portrait.
        boolean isTrue = ret.equals("true");

        // Logs the result under the tag "kxd", the same tag the password-change screen uses.
        Log.d("kxd", "isLandscape = " + isTrue);
        return isTrue;
    }

    /**
     * 获取HYGlobalSDK_ShuShu_APPID值
     */
    public static String getShuShuAppId(Activity activity) {
        String packageName = activity.getPackageName();
        ApplicationInfo appInfo;
        // Unlike the marker-returning getters, a failed lookup here returns null, so null comes
        // back both for a failed lookup and for a missing JallaRenSDK_ShuShu_APPID key.
        String appId = "";
        try {
            appInfo = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appId = appInfo.metaData.getString("JallaRenSDK_ShuShu_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return appId;
    }

    /**
     * 获取HYGlobalSDK_ShuShu_ServerUrl值
     */
    public static String getShuShuServerUrl(Activity activity) {
        String packageName = activity.getPackageName();
        ApplicationInfo appInfo;
        String serverUrl = "";
        try {
            appInfo = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            serverUrl = appInfo.metaData.getString("JallaRenSDK_ShuShu_ServerUrl");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return serverUrl;
    }

    /**
     * 获取HYGlobalSDK_URL值
     */
    public static String getUrl(Activity activity) {
        String packageName = activity.getPackageName();
        ApplicationInfo appInfo;
        String serverUrl = "";
        try {
            appInfo = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            serverUrl = appInfo.metaData.getString("JallaRenSDK_URL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return serverUrl;
    }

}
