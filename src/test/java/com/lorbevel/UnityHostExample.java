/*
 * Makes no assertions: its output is the printed Unity messages, in the order they were logged.
 */
package com.lorbevel;

import com.lorbevel.unity.Unity2Android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the Unity engine's part and no more. It starts the server stand-ins, launches CustomActivity,
 * calls Unity2Android as the game's C# code would - a login typed into the login screen, then one payment - and
 * prints each message that UnitySendMessage delivered. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void playerLogsInAndPays() throws Exception {
        Unity2Android game = GameHost.startGame();
        GameHost.login(game, "player@mail.test", "secret");
        game.payment("60 Gems", "gem_60", "cp-0001", "0.99", "", "r1", "Hero", "1", "s1", "Server 1");
        // Waiting for OnPayCallBack before printing makes sure the payment's own messages are
        // already in the log.
        GameHost.awaitUnity("OnPayCallBack");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println(item.msg);
        }
    }
}
