/*
 * Robolectric tests of game start-up. Launching CustomActivity runs the JuHe init, which sets the
 * SDK server URLs and the app id, tracks activation and gets a push token; HyData's app_start
 * appears once the init succeeds. When the server refuses the init, a dialog shows the server's
 * message, and its negative button runs the init again.
 */
package com.lorbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.BatteryManager;

import com.jallaren.model.JallaRenStatus;
import com.jallaren.utils.JallaRenSDKConstants;
import com.lorbevel.unity.Unity2Android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.SdkServers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void gameStartsAndJuHeInitRuns() throws Exception {
        // A sticky battery broadcast of level 45 on scale 100 is what getBatteryPower reads back
        // as 0.45.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        CustomActivity activity = GameHost.launch();
        GameHost.awaitLog("HyData", "\"app_start\"");

        assertEquals("1001", ReflectionHelpers.getField(activity, "_serverid"));
        assertEquals(0.45f, new Unity2Android().getBatteryPower(), 1e-6);
        assertEquals("https://sdk.localhost:18443", JallaRenSDKConstants.JallaRenSDK_SERVER_URL);
        assertEquals("https://pesn.localhost:18443", JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL);
        assertEquals("jr_zalsatra_gp", JallaRenStatus.instance().sdkAppId);
        assertNotNull(GameHost.log("ThinkingAnalytics", "\"event\":\"active\""));
        assertNotNull(JallaRenStatus.instance().pushToken);
    }

    @Test
    public void refusedInitShowsServerMessageAndRetryRunsInitAgain() throws Exception {
        // Removing the app's entry makes the server refuse the init. The finally block puts it
        // back, so later tests find it even if an assert fails.
        String[] app = SdkServers.juheApps.remove("juhe_zalsatra_gp");
        AlertDialog dialog;
        try {
            GameHost.launch();
            dialog = GameHost.await(ShadowAlertDialog::getLatestAlertDialog);
            assertTrue(shadowOf(dialog).getMessage().toString().contains("unknown app id: juhe_zalsatra_gp"));
            assertEquals(null, GameHost.log("HyData", "\"app_start\""));
        } finally {
            SdkServers.juheApps.put("juhe_zalsatra_gp", app);
        }
        // The negative button retries, and the init now succeeds because the entry is back.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameHost.awaitLog("HyData", "\"app_start\"");
    }
}
