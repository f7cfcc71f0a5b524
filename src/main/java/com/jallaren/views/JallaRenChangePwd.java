/*
 * Screen for resetting a password with an emailed code. The send-code click checks that the email
 * is not empty, locks the email field and the button, restarts a one-second countdown and asks
 * JallaRenLoginController to send a code. A Timer thread only counts curTime down and posts it as
 * a message; the Handler applies it on the UI thread, updating the button text and unlocking both
 * controls at zero. Submit hands the email, code and both passwords to the controller. On success
 * the activity finishes with result 2 plus the username, while the back button finishes with
 * result 1.
 */
package com.jallaren.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.utils.JallaRenSDKConstants;
import com.jallaren.views.zdy.JallaRenEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class JallaRenChangePwd extends JallaRenBaseActivity {
    private JallaRenEditText jallaren_change_pwd_et_user, jallaren_change_pwd_et_code, jallaren_change_pwd_et_newpwd1, jallaren_change_pwd_et_newpwd2;
    private TextView jallaren_change_pwd_tv_send_code;
    private Button jallaren_change_pwd_bt_submit, jallaren_change_pwd_bt_back;
    /**
     * Remaining countdown in milliseconds. It is written by the Timer thread in run(), and by the
     * UI thread when the countdown ends or the code request fails.
     */
    private int curTime = 60 * 1000;
    private int MAX_TIME = 60 * 1000;
    private Timer timer;
    private TimerTask timerTask;

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JallaRenRes.getLayoutId(this, "jallaren_change_pwd_view"));

        activity = this;

        jallaren_change_pwd_et_user = findViewById(JallaRenRes.getId(this, "jallaren_change_pwd_et_user"));
        jallaren_change_pwd_et_code = findViewById(JallaRenRes.getId(this, "jallaren_change_pwd_et_code"));
        jallaren_change_pwd_et_newpwd1 = findViewById(JallaRenRes.getId(this, "jallaren_change_pwd_et_newpwd1"));
        jallaren_change_pwd_et_newpwd2 = findViewById(JallaRenRes.getId(this, "jallaren_change_pwd_et_newpwd2"));

        jallaren_change_pwd_bt_back = findViewById(JallaRenRes.getId(this, "jallaren_change_pwd_bt_back"));
        // Going back returns result code 1 with only the CHANGEPWD type, which the caller can tell
        // apart from the success result 2, which also carries the username.
        jallaren_change_pwd_bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("type", JallaRenSDKConstants.JallaRenSDK_RESULT_TYPE_CHANGEPWD);
                JallaRenChangePwd.this.setResult(1, intent);
                JallaRenChangePwd.this.finish();
            }
        });
        jallaren_change_pwd_tv_send_code = findViewById(JallaRenRes.getId(this, "jallaren_change_pwd_tv_send_code"));
        jallaren_change_pwd_tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("kxd", "send code click");
                if (jallaren_change_pwd_et_user.getText().toString().length() == 0) {
                    JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_no_email"));
                    return;
                }
                // Locks the email field and this button once a code is requested, so the address
                // stays the one the code went to. Both unlock when the countdown ends or the request
                // fails.
                jallaren_change_pwd_et_user.setEnabled(false);
                jallaren_change_pwd_tv_send_code.setEnabled(false);
                // Cancelling any previous timer first keeps only one countdown running, since each
                // startTimer call creates a new Timer thread.
                destroyTimer();
                startTimer();
                // Passes the email as typed and "4" as the code type to the controller; the
                // countdown is already running while the request is in flight.
                JallaRenLoginController.instance().sendEmailRegisterCodeCtrl(activity, jallaren_change_pwd_et_user.getText().toString(), "4", new JallaRenStrCallBack() {
                    @Override
                    public void onSuccess(String paramsJsonStr) {
                        JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_code_email_tips"));
                    }

                    @Override
                    public void onFailed(String errCode, String errMessage, String paramsJsonStr) {
                        JallaRenToast.showMsg(activity, errMessage);
                        destroyTimer();
                        // Setting curTime to 0 makes the first tick of the next startTimer begin
                        // at MAX_TIME, so a retry shows the full 60 seconds.
                        curTime = 0;
                        jallaren_change_pwd_tv_send_code.setEnabled(true);
                        jallaren_change_pwd_tv_send_code.setText(JallaRenRes.getString(activity, "jallaren_send_code"));
                        jallaren_change_pwd_et_user.setEnabled(true);
                    }
                });
            }
        });
        jallaren_change_pwd_bt_submit = findViewById(JallaRenRes.getId(this, "jallaren_change_pwd_bt_submit"));
        jallaren_change_pwd_bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No fields are checked here. The trimmed email, the code and both new-password
                // entries go to the controller as typed, and a failure is shown as a toast with
                // the controller's message.
                JallaRenLoginController.instance().startChangePwdByEmailCtrl(activity, jallaren_change_pwd_et_user.getText().toString().trim()
                        , jallaren_change_pwd_et_code.getText().toString(),
                        jallaren_change_pwd_et_newpwd1.getText().toString(),
                        jallaren_change_pwd_et_newpwd2.getText().toString(), new JallaRenCommonCallBack() {
                            @Override
                            public void onSuccess(JSONObject paramsObject) {
                                JallaRenToast.showMsg(JallaRenChangePwd.this, JallaRenRes.getString(activity, "jallaren_change_pwd_success"));
                                Intent intent = new Intent();
                                intent.putExtra("type", JallaRenSDKConstants.JallaRenSDK_RESULT_TYPE_CHANGEPWD);
                                intent.putExtra("username", jallaren_change_pwd_et_user.getText().toString().trim());
                                JallaRenChangePwd.this.setResult(2, intent);
                                JallaRenChangePwd.this.finish();
                            }

                            @Override
                            public void onFailed(String errCode, String errMessage, String paramsJsonStr) {
                                JallaRenToast.showMsg(JallaRenChangePwd.this, errMessage);
                            }
                        });
            }
        });
    }


    /**
     * Created with the no-argument constructor on the UI thread while the activity is built, so
     * messages posted by the Timer thread are handled on the UI thread, where the views can be
     * changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj holds the boxed Integer that run() stored, so the cast unboxes it
                    // back to milliseconds.
                    int time = (int) msg.obj;
                    // Drops ticks that were already queued when destroyTimer cleared the timer.
                    if (timer == null || timerTask == null) {
                        return;
                    }
                    // At zero the timer is stopped, the button text is restored and the email
                    // field unlocked. curTime stays 0, so the next startTimer begins again from
                    // MAX_TIME.
                    if (time <= 0) {
                        timer.cancel();
                        curTime = 0;
                        jallaren_change_pwd_tv_send_code.setEnabled(true);
                        jallaren_change_pwd_et_user.setEnabled(true);
                        jallaren_change_pwd_tv_send_code.setText(JallaRenRes.getString(activity, "jallaren_send_code"));
                    } else {
                        // Shows whole seconds, e.g. 59000 ms is formatted as 59 into the
                        // jallaren_second_count string.
                        jallaren_change_pwd_tv_send_code.setText(String.format(JallaRenRes.getString(activity, "jallaren_second_count"), time / 1000));
                    }
                    break;
            }
        }
    };


    private void startTimer() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Trace: on the first request curTime is still its initial 60000, so the first
                // tick shows 59 and the countdown reaches 0 after 59 more ticks. After a finished
                // or failed countdown curTime is 0, so the first tick resets it to 60000 and shows
                // 60.
                if (curTime <= 0) {
                    curTime = MAX_TIME;
                } else {
                    curTime -= 1000;
                }

                Message message = new Message();
                message.what = 1;
                message.obj = curTime;
                handler.sendMessage(message);
            }
        };
        timer = new Timer();
        // A delay of 0 fires the first tick at once, so the button text changes immediately, and
        // then every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before the activity goes away, so no further ticks are posted to the
        // handler.
        destroyTimer();
        super.onDestroy();
    }

    /**
     * Cancels and clears both the Timer and its task. The null fields are what make handleMessage
     * drop ticks that are already queued, and calling this with nothing running does nothing.
     */
    private void destroyTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
