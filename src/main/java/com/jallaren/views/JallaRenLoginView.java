/*
 * Email and password sign-in screen. The login button hands the email and password to
 * JallaRenLoginController, closes the screen on success and toasts the error message on failure.
 * The forgot-password link opens JallaRenChangePwd for a result, and when that screen answers with
 * code 2, the returned username fills the email field. Backing out of the screen reports a
 * canceled login to the SDK listener.
 */
package com.jallaren.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.views.zdy.JallaRenEditText;

import org.json.JSONObject;

/**
 * 邮箱登录界面: 未注册的邮箱自动注册; 忘记密码进入 JallaRenChangePwd
 */
public class JallaRenLoginView extends JallaRenBaseActivity {
    /**
     * Request code for JallaRenChangePwd, matched in onActivityResult.
     */
    private static final int CHANGE_PWD_REQUEST_CODE = 1;
    private JallaRenEditText jallaren_login_et_user, jallaren_login_et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JallaRenRes.getLayoutId(this, "jallaren_login_view"));
        jallaren_login_et_user = findViewById(JallaRenRes.getId(this, "jallaren_login_et_user"));
        jallaren_login_et_pwd = findViewById(JallaRenRes.getId(this, "jallaren_login_et_pwd"));
        findViewById(JallaRenRes.getId(this, "jallaren_login_bt_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed; the password is sent as typed, spaces included.
                JallaRenLoginController.instance().loginByEmailCtrl(JallaRenLoginView.this, jallaren_login_et_user.getText().toString().trim(),
                        jallaren_login_et_pwd.getText().toString(), new JallaRenCommonCallBack() {
                            @Override
                            public void onSuccess(JSONObject paramsObject) {
                                // finish does not go through onBackPressed, so no cancel is
                                // reported for a successful login.
                                finish();
                            }

                            @Override
                            public void onFailed(String errCode, String errMessage, String paramsJsonStr) {
                                // showMsg moves to the UI thread, so this callback may arrive on
                                // any thread.
                                JallaRenToast.showMsg(JallaRenLoginView.this, errMessage);
                            }
                        });
            }
        });
        findViewById(JallaRenRes.getId(this, "jallaren_login_tv_forget")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(JallaRenLoginView.this, JallaRenChangePwd.class), CHANGE_PWD_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 fills the field; RESULT_OK (-1) and RESULT_CANCELED (0) leave it as
        // is. data is read without a null check, so that code must come with an Intent.
        if (requestCode == CHANGE_PWD_REQUEST_CODE && resultCode == 2) {
            jallaren_login_et_user.setText(data.getStringExtra("username"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, so the screen is already finishing when the listener hears of the
        // cancel with code "-1".
        JallaRenSDKImp.instance().getJallaRenSDKListener().onLoginFailed("-1", "login canceled");
    }
}
