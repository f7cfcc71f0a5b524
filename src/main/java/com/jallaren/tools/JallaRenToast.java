/*
 * Shows a short toast from any thread; runOnUiThread runs it at once when the caller is already on
 * the UI thread and posts it otherwise.
 */
package com.jallaren.tools;

import android.app.Activity;
import android.widget.Toast;

public class JallaRenToast {
    /**
     * 在主线程显示提示, 任何线程都可调用
     */
    public static void showMsg(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
