/*
 * Bridges a Unity game and Android: instance methods called from Unity read device and package
 * data or forward SDK actions (login, payment, role data, sharing, permissions) to the current
 * CustomActivity, and static callback methods push results back to the Unity object named
 * SDKManager as strings. The activity is found lazily through UnityPlayer.currentActivity and
 * cached in the instance. Results with several fields are joined with a pipe character, so Unity
 * must split them in the same order.
 */
package com.lorbevel.unity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.lorbevel.CustomActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Unity2Android {

    /**
     * Filled by getActivity; while it stays null, each getActivity call repeats the lookup.
     */
    private CustomActivity _unityActivity;
    /**
     * Name of the Unity GameObject that receives every message this class sends.
     */
    private static final String receiveObj = "SDKManager";
    /**
     * Static so setBatteryPower works without an instance; getBatteryPower returns 0 until the
     * first set.
     */
    private static float mBatteryPower;

    public CustomActivity getActivity() {
        // Reads the static currentActivity field reflectively; lookup errors are swallowed and
        // leave the field null. The cast requires the running activity to be a CustomActivity.
        if (_unityActivity == null) {
            Class classtype;
            try {
                classtype = Class.forName("com.unity3d.player.UnityPlayer");
                _unityActivity = (CustomActivity) classtype.getDeclaredField("currentActivity").get(classtype);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            }
        }
        return _unityActivity;
    }

    public static boolean callUnity(String funcName, String msg) {
        // Reflection lets this return false instead of throwing when the Unity player class or its
        // UnitySendMessage method is absent; the class object passed as receiver is ignored
        // because the method is static.
        try {
            Class<?> cls = Class.forName("com.unity3d.player.UnityPlayer");
            Method meth = cls.getMethod("UnitySendMessage", String.class, String.class, String.class);
            meth.invoke(cls, receiveObj, funcName, msg);
            return true;
        } catch (
                ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }

    /**
     * A missing file returns false. After that, any exception is printed and the method returns
     * false.
     */
    public boolean installApk(String apkPath) {
        File file = new File(apkPath);
        // Reports the missing path to Unity's OnPrintLog handler and returns false without
        // building an intent.
        if (!file.exists()) {
            String msg = "Android: 文件不存在:" + apkPath;
            Unity2Android.callUnity("OnPrintLog", msg);
            return false;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // READ_URI_PERMISSION lets the package installer open the content URI built below;
            // NEW_TASK starts it in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // From Android 7.0 file URIs cannot be shared with other apps, so a content URI is
            // made through a FileProvider whose authority is the package name plus .fileprovider,
            // e.g. com.example.game.fileprovider; that provider must be declared in the manifest
            // with a path covering apkPath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = UnityPlayer.currentActivity.getPackageName() + ".fileprovider";
                String msg3 = "Android: authority:" + authority;
                Unity2Android.callUnity("OnPrintLog", msg3);
                ProviderInfo info = UnityPlayer.currentActivity.getPackageManager().resolveContentProvider(authority,
                        PackageManager.GET_META_DATA);
                // A null result is only logged. getUriForFile below then throws, and the catch
                // returns false.
                if (info == null) {
                    String msg2 = "Android: info == null";
                    Unity2Android.callUnity("OnPrintLog", msg2);
                }
                Uri uri = FileProvider.getUriForFile(UnityPlayer.currentActivity, authority, file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                // Older versions accept a plain file URI.
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }

            UnityPlayer.currentActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public int getTotalRAMSize() {
        ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(
                Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is in bytes; dividing twice by 1024 gives MiB, e.g. 4294967296 becomes 4096.
        return (int) (memoryInfo.totalMem / 1024 / 1024);
    }

    public float getMemory() {
        // Returned as -1 when the query throws.
        float memoryUsed = -1;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(
                    Context.ACTIVITY_SERVICE);
            int[] memPid = new int[] { pid };
            Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(memPid);
            // getTotalPss reports kilobytes; scaling by 1000 turns e.g. 51200 into 51200000.
            memoryUsed = 1000f * memoryInfo[0].getTotalPss();
        } catch (Exception e) {
            String msg = "Android: getMemory error:" + e.toString();
            Unity2Android.callUnity("OnPrintLog", msg);
        }
        return memoryUsed;
    }

    public String getAppName() {
        return getActivity().getPackageName();
    }

    public static void setBatteryPower(float power) {
        Log.d("mBatteryPower", String.valueOf(power));
        mBatteryPower = power;
    }

    public float getBatteryPower() {
        return mBatteryPower;
    }

    public int getWifiRssi() {
        return getActivity().getWifiRssi();
    }

    public String getMacAddress() {
        return "";
    }

    public void openURL(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getActivity().startActivity(intent);
    }

    public String getAppBuild() {
        PackageManager mPackageManager = getActivity().getPackageManager();
        PackageInfo mPackageInfo = null;
        try {
            // A NameNotFoundException returns an empty string rather than propagating.
            mPackageInfo = mPackageManager.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return String.valueOf(mPackageInfo.versionCode);
    }

    public String getAppVersion() {
        PackageManager mPackageManager = getActivity().getPackageManager();
        PackageInfo mPackageInfo = null;
        try {
            mPackageInfo = mPackageManager.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        // The user-visible version string, while getAppBuild returns the integer versionCode as
        // text.
        return mPackageInfo.versionName;
    }

    public void exitApp() {
        getActivity().exitApp();
    }

    public void savePhoto(String fileName) {
        File file = new File(fileName);
        try {
            // Adds the image at that path to the media store; if the file is missing the exception
            // is only printed and the scan broadcast below is still sent.
            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), file.getAbsolutePath(),
                    file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Uri uri = Uri.fromFile(file);
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Forwarding methods like this return nothing to Unity directly; the static callback methods,
     * which this class itself never calls, are the entry points for reporting results back.
     */
    public void login() {
        getActivity().login();
    }

    public static void loginCallback(String channel_user_id, String token, String user_id, String cp_server_id) {
        // Fields are joined in a fixed order, e.g. u1, tk, 42 and s3 give u1|tk|42|s3.
        String msg = channel_user_id + "|" + token + "|" + user_id + "|" + cp_server_id;
        Unity2Android.callUnity("OnLoginSuccess", msg);
    }

    public static void logoutCallback() {
        // Sends an empty payload; the Unity method name alone signals the event.
        Unity2Android.callUnity("OnLogoutSuccess", "");
    }

    public void payment(String productName, String productId, String orderId, String price, String extra,
            String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        getActivity().payment(productName, productId, orderId, price, extra, roleId, roleName, roleLevel, serverId,
                serverName);
    }

    public static void paymentCallback(int result, String msg) {
        String str = String.valueOf(result) + "|" + msg;
        // Calls UnitySendMessage directly rather than through callUnity, so a missing Unity player
        // class surfaces as an error instead of a false return; e.g. result 0 and msg ok send
        // 0|ok.
        UnityPlayer.UnitySendMessage(receiveObj, "OnPayCallBack", str);
    }

    public void doJuHeSubmitGameDataCreate(String roleCreateTime, String roleId, String roleLevel, String roleName,
            String serverId, String serverName) {
        getActivity().doJuHeSubmitGameDataCreate(roleCreateTime, roleId, roleLevel, roleName, serverId, serverName);
    }

    public void doJuHeSubmitGameDataLogin(String roleCreateTime, String roleId, String roleLevel, String roleName,
            String serverId, String serverName) {
        getActivity().doJuHeSubmitGameDataLogin(roleCreateTime, roleId, roleLevel, roleName, serverId, serverName);
    }

    public void doJuHeSubmitGameDataLevelup(String roleCreateTime, String roleId, String roleLevel, String roleName,
            String serverId, String serverName) {
        getActivity().doJuHeSubmitGameDataLevelup(roleCreateTime, roleId, roleLevel, roleName, serverId, serverName);
    }

    public void doJuHeShowGameCenter() {
        getActivity().doJuHeShowGameCenter();
    }

    public String getPushToken() {
        return getActivity().getPushToken();
    }

    public void doJuHeExtendsApiFbShare(String fbShareUrl) {
        getActivity().doJuHeExtendsApiFbShare(fbShareUrl);
    }

    public static void fbShareCallback(int result, String msg) {
        String str = String.valueOf(result) + "|" + msg;
        // Same result|msg format as paymentCallback, sent to OnFbShareCallback.
        UnityPlayer.UnitySendMessage(receiveObj, "OnFbShareCallback", str);
    }

    public void doJuHeExtendsApiShuShuPublicData(String key, String value) {
        getActivity().doJuHeExtendsApiShuShuPublicData(key, value);
    }

    public void requestStoragePermission(String text) {
        getActivity().requestStoragePermission(text);
    }

    public static void requestStoragePermissionCallback(String msg) {
        // The message is passed to Unity unchanged.
        UnityPlayer.UnitySendMessage(receiveObj, "OnRequestStoragePermissionCallback", msg);
    }

    public void doSubmitHyData(String eventName, String publicData, String userData, String eventData) {
        getActivity().doSubmitHyData(eventName, publicData, userData, eventData);
    }

    public String getRegTime() {
        return getActivity().getRegTime();
    }

    public String getSDKParam(String key) {
        return getActivity().getSDKParam(key);
    }
}
