/*
 * Robolectric tests that drive the game through Unity2Android against the servers GameHost starts,
 * and check the analytics events it logs. Events are found by their JSON text in the
 * ThinkingAnalytics and HyData log tags. The first test follows role data through create, login
 * and level-up, then points the SDK server at a page that answers 200 with HTML and checks that no
 * thread dies. The second submits HyData lists and reads the parsed values back through
 * getSDKParam.
 */
package com.lorbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallaren.utils.JallaRenSDKConstants;
import com.lorbevel.unity.Unity2Android;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Waits for the first line under tag that contains "event":"name"; the whole line must be one
     * JSON object.
     */
    private static JSONObject event(String tag, String name) throws Exception {
        String line = GameHost.awaitLog(tag, "\"event\":\"" + name + "\"");
        return new JSONObject(line);
    }

    @Test
    public void roleDataAndPublicDataReachShuShuAndHyData() throws Exception {
        Unity2Android game = GameHost.startGame();
        assertEquals("10000", game.getRegTime());
        // nanoTime makes the address new on every run, so no earlier account has it.
        String email = "a" + System.nanoTime() + "@mail.test";
        // OnLoginSuccess delivers pipe-separated text whose first part is the user id, later
        // matched against the user_set account.
        String userId = GameHost.login(game, email, "pw").split("\\|")[0];
        assertTrue(game.getRegTime().matches("\\d{10}"));

        game.doJuHeSubmitGameDataCreate("1700000000", "r9", "1", "Hero", "s1", "Server 1");
        JSONObject created = event("ThinkingAnalytics", "create_role").getJSONObject("properties");
        assertEquals("r9", created.getString("role_id"));
        assertEquals("Server 1", created.getString("server_name"));
        assertEquals("1700000000", created.getString("role_create_time"));

        game.doJuHeSubmitGameDataLogin("1700000000", "r9", "1", "Hero", "s1", "Server 1");
        // Both parts must be in one line, which picks the user_set for role r9 out of any others.
        JSONObject userSet = new JSONObject(GameHost.awaitLog("ThinkingAnalytics", "\"event\":\"user_set\"", "\"account_id\":\"r9\""));
        assertEquals("0", userSet.getJSONObject("properties").getString("total_pay_times"));
        assertEquals(userId, userSet.getJSONObject("properties").getString("account"));

        game.doJuHeSubmitGameDataLevelup("1700000000", "r10", "5", "Other", "s2", "Server 2");
        game.doJuHeExtendsApiShuShuPublicData("vip", "3");
        // Clearing the log makes the next event("login") find this login rather than the first
        // one.
        ShadowLog.clear();
        GameHost.login(game, email, "pw");
        JSONObject next = event("ThinkingAnalytics", "login").getJSONObject("properties");
        // The level comes from the last level-up (5), but role_id stays r9 from the login submit,
        // not the level-up's r10.
        assertEquals("5", next.getString("role_level"));
        assertEquals("r9", next.getString("role_id"));
        assertEquals("3", next.getString("vip"));

        game.doSubmitHyData("check", "", "", "");
        // HyData events carry the current role id at top level, beside their properties.
        assertEquals("r9", event("HyData", "check").getString("role_id"));

        // Port 0 lets the OS pick a free port.
        HttpServer errorPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger served = new AtomicInteger();
        errorPage.createContext("/", exchange -> {
            byte[] page = "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
            // A 200 status means post hands this HTML to the result as a body, so the parser sees
            // text that isn't JSON.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            served.incrementAndGet();
        });
        errorPage.start();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        // Records an uncaught exception from any thread, such as post's worker, instead of letting
        // it end the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            JallaRenSDKConstants.JallaRenSDK_SERVER_URL = "http://localhost:" + errorPage.getAddress().getPort();
            game.doJuHeSubmitGameDataLogin("1700000000", "r9", "1", "Hero", "s1", "Server 1");
            GameHost.await(() -> served.get() > 0);
            // served counts once the page is written, before the client has parsed it, so the
            // sleep gives the callback time to finish.
            Thread.sleep(500);
            assertNull(crash.get());
        } finally {
            // Restores the handler and stops the server even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(platform);
            errorPage.stop(0);
        }
    }

    @Test
    public void hyDataListsAreParsedAndReadBack() throws Exception {
        Unity2Android game = GameHost.startGame();
        // Items are name@value@flag, joined by commas: flag 0 gives a number (vip 3, count 2) and
        // flag 1 a string (tag "gold"); "bad@x" has no flag and "empty@@" no value, so both are
        // dropped.
        game.doSubmitHyData("buy", "vip@3@0,tag@gold@1,bad@x,empty@@", "level@12@0,skipped@", "item@sword@1,count@2@0");

        JSONObject buy = event("HyData", "buy").getJSONObject("properties");
        assertEquals(3, buy.get("vip"));
        assertEquals("gold", buy.get("tag"));
        assertEquals("sword", buy.get("item"));
        assertEquals(2, buy.get("count"));
        assertTrue(!buy.has("bad") && !buy.has("empty"));

        // The first list is stored under @public and the second under @user; a key that was never
        // stored, like vip@user or skipped@user, reads back as "".
        assertEquals("3", game.getSDKParam("vip@public"));
        assertEquals("12", game.getSDKParam("level@user"));
        assertEquals("", game.getSDKParam("skipped@user"));
        assertEquals("", game.getSDKParam("vip@user"));
        // These two keys were not submitted in this test, so their values come from the game's own
        // setup.
        assertEquals("com.zalsatra.gp", game.getSDKParam("#bundle_id"));
        assertEquals("37", game.getSDKParam("channel_id@public"));
    }
}
