/*
 * Robolectric tests for the device, intent, dialog, permission and share calls on Unity2Android.
 * Each test launches the game through GameHost, sets up shadow state such as memory info or
 * granted permissions, and calls the bridge. It then checks the intent or broadcast the shadow
 * application recorded, or the text the game received through UnitySendMessage, which GameHost
 * reads back from the Unity log tag.
 */
package com.lorbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lorbevel.unity.Unity2Android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Shadow of the test application, which records started activities, sent broadcasts and
     * granted permissions.
     */
    private static final ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void plainGettersReadDeviceAndManifest() throws Exception {
        Unity2Android game = GameHost.startGame();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4294967296 bytes / 1048576 = 4096, so getTotalRAMSize reports megabytes.
        memory.totalMem = 4294967296L;
        shadowOf((ActivityManager) game.getActivity().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        assertEquals(4096, game.getTotalRAMSize());
        // Robolectric has no per-process memory figures, so getMemory takes its error path here.
        assertEquals(-1f, game.getMemory(), 0f);
        // The error path also sends its message to the game through OnPrintLog.
        assertTrue(GameHost.awaitUnity("OnPrintLog").startsWith("Android: getMemory error:"));
        assertEquals("com.zalsatra.gp", game.getAppName());
        assertEquals("5", game.getAppBuild());
        assertEquals("1.0.5", game.getAppVersion());
        assertEquals(4, game.getWifiRssi());
        assertEquals("", game.getMacAddress());
    }

    @Test
    public void urlPhotoAndApkIntents() throws Exception {
        Unity2Android game = GameHost.startGame();
        CustomActivity activity = game.getActivity();
                game.openURL("https://example.test/news");
        // openURL starts an ACTION_VIEW activity with the URL as its data.
        Intent view = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.test/news", view.getDataString());

        File photo = new File(activity.getFilesDir(), "shot.png");
        game.savePhoto(photo.getPath());
        Intent scan = app().getBroadcastIntents().get(app().getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + photo.getPath(), scan.getDataString());

        // A missing file gives false, and its path is reported through OnPrintLog.
        assertFalse(game.installApk(activity.getFilesDir() + "/missing.apk"));
        assertTrue(GameHost.awaitUnity("OnPrintLog").contains("missing.apk"));
        File apk = new File(activity.getFilesDir(), "update.apk");
        // An empty file is enough for installApk to go ahead.
        new FileOutputStream(apk).close();
        assertTrue(game.installApk(apk.getPath()));
        Intent install = app().getNextStartedActivity();
        assertEquals("content://com.zalsatra.gp.fileprovider/files/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void exitDialogAndKeyUpGoToTheirPlaces() throws Exception {
        Unity2Android game = GameHost.startGame();
        CustomActivity activity = game.getActivity();
        game.exitApp();
        // Polls until exitApp has shown its dialog, since it may be posted to the main looper.
        AlertDialog dialog = GameHost.await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("Are you sure to quit now?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.await(() -> !dialog.isShowing());
        // Confirming closes the dialog without finishing the activity.
        assertFalse(activity.isFinishing());

        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // Key-ups are forwarded to the Unity player, which shows up as an injectEvent line in the
        // Unity log.
        assertNotNull(GameHost.log("Unity", "injectEvent KeyEvent { action=ACTION_UP, keyCode=" + KeyEvent.KEYCODE_VOLUME_UP));
    }

    @Test
    public void pushTokenAndStoragePermission() throws Exception {
        Unity2Android game = GameHost.startGame();
        CustomActivity activity = game.getActivity();
                // The bridge gives the same token FirebaseMessaging holds.
                assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), game.getPushToken());

        game.requestStoragePermission("We save screenshots");
        // While the permission isn't held, the reason is shown as a toast and the system request
        // is made.
        assertEquals("We save screenshots", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Answers the recorded request with a denial, which the game receives as "0".
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("0", GameHost.awaitUnity("OnRequestStoragePermissionCallback"));

        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the log lets awaitUnity see the new callback and not the earlier "0".
        org.robolectric.shadows.ShadowLog.clear();
        game.requestStoragePermission("We save screenshots");
        // With the permission already granted, the game gets "1".
        assertEquals("1", GameHost.awaitUnity("OnRequestStoragePermissionCallback"));
    }

    @Test
    public void facebookShareResultReachesTheGame() throws Exception {
        Unity2Android game = GameHost.startGame();
        CustomActivity activity = game.getActivity();
                game.doJuHeExtendsApiFbShare("https://example.test/invite");
        // The share is an ACTION_SEND aimed at the com.facebook.katana package and started for a
        // result.
        org.robolectric.shadows.ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("com.facebook.katana", share.intent.getPackage());
        assertEquals("https://example.test/invite", share.intent.getStringExtra(Intent.EXTRA_TEXT));
        // RESULT_OK gives the game "1|…" and RESULT_CANCELED gives "0|…".
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertTrue(GameHost.awaitUnity("OnFbShareCallback").startsWith("1|"));

        // Cleared so the second share's callback is not confused with the first.
        org.robolectric.shadows.ShadowLog.clear();
        game.doJuHeExtendsApiFbShare("https://example.test/invite");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(GameHost.awaitUnity("OnFbShareCallback").startsWith("0|"));
    }
}
