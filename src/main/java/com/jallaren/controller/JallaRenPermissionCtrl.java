/*
 * Requests the storage permission and reports agreed or refused to a JallaRenPermissionStatus.
 * When the permission isn't yet granted, the status is stored, the tip is shown and the system
 * dialog starts. The activity must forward its result to onRequestPermissionsResult, which answers
 * the stored status once and clears it.
 */
package com.jallaren.controller;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.jallaren.interfaces.JallaRenPermissionStatus;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.utils.JallaRenSDKConstants;

/**
 * 存储权限申请, 结果经 onRequestPermissionsResult 返回
 */
public class JallaRenPermissionCtrl {
    private static JallaRenPermissionCtrl permissionCtrl;
    /**
     * Listener of the pending request; only one is held, so a second request before the result
     * replaces the first.
     */
    private JallaRenPermissionStatus permissionStatus;

    public static JallaRenPermissionCtrl instance() {
        if (permissionCtrl == null) {
            permissionCtrl = new JallaRenPermissionCtrl();
        }
        return permissionCtrl;
    }

    public void requestStoragePermission(Activity activity, String tips, JallaRenPermissionStatus status) {
        // Already granted: answers at once, and nothing is stored or shown.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            status.agreed();
            return;
        }
        permissionStatus = status;
        JallaRenToast.showMsg(activity, tips);
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_STORAGE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_STORAGE || permissionStatus == null) {
            return;
        }
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionStatus.agreed();
        } else {
            permissionStatus.refused();
        }
        // Cleared so that a repeated or stray result with the same code is ignored.
        permissionStatus = null;
    }
}
