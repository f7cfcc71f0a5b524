/*
 * Plays the engine's part in tests. It starts SdkServers, launches CustomActivity and waits on
 * results by polling the Robolectric log. Everything the game receives through UnitySendMessage
 * shows up in the Unity tag as SDKManager.method(arg), so awaitUnity cuts the argument out of that
 * text. await runs the main looper between polls, so work posted there, such as toasts and
 * callbacks, gets done. login drives the real login screen the way a player would.
 */
package com.lorbevel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jallaren.tools.JallaRenRes;
import com.jallaren.views.JallaRenLoginView;
import com.lorbevel.unity.Unity2Android;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Supplier;

import standin.SdkServers;

/** Does the Unity engine's part in tests: starts the server stand-ins, launches the game and waits for results. */
public final class GameHost {
    /** Starts the stand-ins and launches CustomActivity; the JuHe init then runs on its own. */
    public static CustomActivity launch() throws Exception {
        // The servers must be up before the activity, because setup runs the init that contacts
        // them.
        SdkServers.start();
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(CustomActivity.class).setup().get();
    }

    /** Launches the game and waits until the init succeeded (HyData's app_start). */
    public static Unity2Android startGame() throws Exception {
        launch();
        // app_start is logged only after init succeeded, so the game is ready once it appears.
        awaitLog("HyData", "\"app_start\"");
        return new Unity2Android();
    }

    /** Polls probe, running the main looper, until it gives a value other than null or false. */
    public static <T> T await(Supplier<T> probe) {
        // Gives up after 15 seconds with an AssertionError("timed out").
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            // Running queued main-looper work lets callbacks posted with runOnUiThread or a
            // handler happen before the probe looks.
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            // Boolean.FALSE counts as not ready, so a boolean probe works; any other value only
            // needs to be non-null.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The first message logged under tag that contains every part, or null. */
    public static String log(String tag, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Every part must be in the same message; e.g. "\"event\":\"user_set\"" and
            // "\"account_id\":\"r9\"" together pick one line.
            if (java.util.Arrays.stream(parts).allMatch(item.msg::contains)) {
                return item.msg;
            }
        }
        return null;
    }

    public static String awaitLog(String tag, String... parts) {
        return await(() -> log(tag, parts));
    }

    /** What the game's method got through UnitySendMessage, waited for. */
    public static String awaitUnity(String method) {
        String msg = awaitLog("Unity", "SDKManager." + method + "(");
        // Takes the text between the first '(' and the final character, so
        // "SDKManager.OnLoginSuccess(7|t)" gives "7|t".
        return msg.substring(msg.indexOf('(') + 1, msg.length() - 1);
    }

    /** The next activity the program started, launched as Android would. */
    public static <T extends Activity> T openStarted(Class<T> activityClass) {
        // Waits because the start may be posted, then checks that it targets the expected class.
        Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        // Builds the activity from that same intent, so its extras reach onCreate.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    public static EditText field(Activity activity, String id) {
        return activity.findViewById(JallaRenRes.getId(activity, id));
    }

    public static void click(Activity activity, String id) {
        activity.findViewById(JallaRenRes.getId(activity, id)).performClick();
    }

    /** Unity2Android.login() through the login screen; gives what OnLoginSuccess got. */
    public static String login(Unity2Android game, String email, String password) {
        // game.login starts JallaRenLoginView, which openStarted then builds.
        game.login();
        JallaRenLoginView view = openStarted(JallaRenLoginView.class);
        field(view, "jallaren_login_et_user").setText(email);
        field(view, "jallaren_login_et_pwd").setText(password);
        click(view, "jallaren_login_bt_login");
        return awaitUnity("OnLoginSuccess");
    }
}
