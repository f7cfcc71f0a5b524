/*
 * Robolectric tests of the payment path from Unity2Android.payment to the OnPayCallBack message,
 * run against SdkServers. Each test logs in a fresh address, then sets SdkServers.orderType to
 * choose how the order is paid: web opens JallaRenPayView, and google goes through BillingClient.
 * The callback is 1|orderId on success; on failure it starts with 0| and is followed by the reason
 * and the order id or -1. The After method resets the order type and the app secret, which are
 * static and so shared by every later test.
 */
package com.lorbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.jallaren.controller.JallaRenPayManager;
import com.jallaren.utils.JallaRenSDKConstants;
import com.jallaren.views.JallaRenPayView;
import com.lorbevel.unity.Unity2Android;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServers;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @After
    public void restoreServerSettings() {
        SdkServers.orderType = "google";
        SdkServers.appSecrets.put("jr_zalsatra_gp", "jr_secret_zalsatra");
    }

    private Unity2Android loggedIn() throws Exception {
        Unity2Android game = GameHost.startGame();
        GameHost.login(game, "p" + System.nanoTime() + "@mail.test", "pw");
        return game;
    }

    /** One payment as the game makes it, with the 5 s repeat guard of an earlier one left behind; gives the order id. */
    private static String pay(Unity2Android game) {
        JallaRenPayManager.payController = null;
        // Clearing the log lets awaitLog return this payment's order_init and not one left from an
        // earlier call.
        ShadowLog.clear();
        game.payment("60 Gems", "gem_60", "cp" + System.nanoTime(), "6.99", "x1", "r1", "Role", "10", "s1", "Server 1");
        String orderInit = GameHost.awaitLog("ThinkingAnalytics", "\"event\":\"order_init\"");
        assertTrue(orderInit.contains("\"pay_amount\":6.99"));
        // Cuts the JR order id out of the order_init JSON line.
        return orderInit.replaceAll(".*\"order_id\":\"(JR\\d+)\".*", "$1");
    }

    @Test
    public void webPaymentPaidOnTheServerReachesTheGame() throws Exception {
        Unity2Android game = loggedIn();
        SdkServers.orderType = "web";
        String orderId = pay(game);
        Intent intent = GameHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ActivityController<JallaRenPayView> payView = Robolectric.buildActivity(JallaRenPayView.class, intent).setup();
        ViewGroup content = payView.get().findViewById(android.R.id.content);
        String url = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
        // The pay page is the user-centre server's voucherCenter, keyed by the order id and an
        // access token.
        assertTrue(url, url.startsWith("https://pesn.localhost:18443/voucherCenter?orderId=" + orderId + "&access_token="));

        // Closing the pay view makes the SDK check the order. It is paid here, so Unity gets
        // 1|orderId; the next test closes the view unpaid and gets a failure.
        SdkServers.markPaid(orderId);
        payView.pause().stop().destroy();
        assertEquals("1|" + orderId, GameHost.awaitUnity("OnPayCallBack"));

        ((CustomActivity) UnityPlayer.currentActivity).onActivityResult(1, 0, null);
        // The activity result for the web order is logged under kxd together with the order type.
        assertTrue(GameHost.log("kxd", "onActivityResult order_type_from_server = web") != null);
    }

    @Test
    public void unpaidOrdersOfEveryTypeFailAndOnlyATestPurchasePays() throws Exception {
        Unity2Android game = loggedIn();
        SdkServers.orderType = "web";
        String orderId = pay(game);
        Robolectric.buildActivity(JallaRenPayView.class, GameHost.await(() ->
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())).setup().pause().stop().destroy();
        assertEquals("0|-1_unpaid_" + orderId, GameHost.awaitUnity("OnPayCallBack"));

        for (String type : new String[]{"google", "huawei", "samsung"}) {
            SdkServers.orderType = type;
            orderId = pay(game);
            // Each store channel fails with its own reason, and the callback ends in that
            // payment's order id.
            assertTrue(GameHost.awaitUnity("OnPayCallBack").matches("0\\|.*_" + orderId));
        }

        SdkServers.orderType = "google";
        // Only the next Google billing flow answers purchased.
        BillingClient.answerPurchasedOnceForTests();
        orderId = pay(game);
        assertEquals("1|" + orderId, GameHost.awaitUnity("OnPayCallBack"));
        // None of the payments since the web one started an activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void networkErrorAndBadSignFailAndRepeatWithinFiveSecondsMakesNoOrder() throws Exception {
        Unity2Android game = loggedIn();
        String serverUrl = JallaRenSDKConstants.JallaRenSDK_SERVER_URL;
        // Pointing the SDK at this address makes the create-order request fail with the network
        // error expected below.
        JallaRenSDKConstants.JallaRenSDK_SERVER_URL = "https://sdk.localhost:1";
        // pay() is not used here, so the repeat guard is cleared by hand.
        JallaRenPayManager.payController = null;
        game.payment("60 Gems", "gem_60", "cp0", "6.99", "x1", "r1", "Role", "10", "s1", "Server 1");
        assertEquals("0|-1_create order network error_-1", GameHost.awaitUnity("OnPayCallBack"));
        JallaRenSDKConstants.JallaRenSDK_SERVER_URL = serverUrl;
        ShadowLog.clear();

        // With the server holding another secret, the signatures disagree, and the payment fails
        // with sign error before any order_init.
        SdkServers.appSecrets.put("jr_zalsatra_gp", "another secret");
        JallaRenPayManager.payController = null;
        game.payment("60 Gems", "gem_60", "cp1", "6.99", "x1", "r1", "Role", "10", "s1", "Server 1");
        assertEquals("0|-1_sign error_-1", GameHost.awaitUnity("OnPayCallBack"));
        GameHost.await(() -> "sign error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GameHost.log("ThinkingAnalytics", "\"event\":\"order_init\""));

        SdkServers.appSecrets.put("jr_zalsatra_gp", "jr_secret_zalsatra");
        // A real order leaves the 5 s guard set, so the payment right after it is refused with a
        // toast.
        pay(game);
        ShadowLog.clear();
        game.payment("60 Gems", "gem_60", "cp2", "6.99", "x1", "r1", "Role", "10", "s1", "Server 1");
        GameHost.await(() -> "Payment in progress, please do not pay again within 5 seconds".equals(ShadowToast.getTextOfLatestToast()));
        // The pause gives an order, if one were made, time to log its order_init before the check.
        Thread.sleep(300);
        assertNull(GameHost.log("ThinkingAnalytics", "\"event\":\"order_init\""));
    }
}
