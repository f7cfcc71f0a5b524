/*
 * Central channel SDK object that holds the listener every channel controller reports to. init
 * must run before login or any payment. It stores the listener, loads the app id and URLs, starts
 * ShuShu and sends its active event, and fetches the Firebase push token in the background. login
 * only opens the login screen; the listener learns of a successful login from
 * JallaRenLoginController.
 */
package com.jallaren.imp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jallaren.controller.JallaRenShuShuCtrl;
import com.jallaren.interfaces.JallaRenSDKListener;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.utils.JallaRenSDKConstants;
import com.jallaren.views.JallaRenLoginView;

/**
 * 渠道SDK入口: 初始化, 登录, 用户中心
 */
public class JallaRenSDKImp {
    private static JallaRenSDKImp sdkImp;
    /**
     * Set by init and null before it; getJallaRenSDKListener hands it as is to the login, pay and
     * extension code.
     */
    private JallaRenSDKListener listener;

    public static JallaRenSDKImp instance() {
        if (sdkImp == null) {
            sdkImp = new JallaRenSDKImp();
        }
        return sdkImp;
    }

    public JallaRenSDKListener getJallaRenSDKListener() {
        return listener;
    }

    public void init(Activity activity, JallaRenSDKListener listener) {
        this.listener = listener;
        JallaRenStatus.instance().sdkAppId = JallaRenAppInfo.getAppId(activity);
        JallaRenSDKConstants.instance().initUrl(activity);
        JallaRenShuShuCtrl.instance().initShuShuSDK(activity);
        // The active event is sent on every init call.
        JallaRenShuShuCtrl.instance().shushuActive();
        // The token arrives later; until then, or if the task fails, pushToken keeps its earlier
        // value.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    JallaRenStatus.instance().pushToken = task.getResult();
                }
            }
        });
    }

    public void login(Activity activity) {
        // Opens the login screen as a new activity and returns at once; the outcome arrives later
        // through the listener.
        activity.startActivity(new Intent(activity, JallaRenLoginView.class));
    }

    /**
     * 用户中心: 显示当前账号, 可退出登录
     */
    public void showUserCenter(Activity activity) {
        // The dialog's only button is logout, so closing it any other way changes nothing.
        new AlertDialog.Builder(activity)
                .setTitle(JallaRenRes.getString(activity, "jallaren_user_center"))
                .setMessage(JallaRenStatus.instance().sdkUserName)
                .setPositiveButton(JallaRenRes.getString(activity, "jallaren_logout"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ShuShu logout is reported first; the listener then tells the game
                        // through JuHeSdk's onJuHeLogoutSuccess.
                        JallaRenShuShuCtrl.instance().shushuLogout();
                        listener.onLogout();
                    }
                })
                .show();
    }
}
