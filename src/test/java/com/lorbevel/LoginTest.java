/*
 * Robolectric tests of the account flows the game drives through Unity2Android: the first login of
 * a new e-mail, which registers it; errors on the login screen; logout from the user-centre
 * dialog; and a password reset by an e-mailed code. Each test starts its own game with its own
 * address. Outcomes are read from the JallaRenStatus singleton, from toasts and from tagged log
 * lines that GameHost searches, so the log is cleared before any step whose events must not be
 * mixed up with earlier ones.
 */
package com.lorbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.views.JallaRenChangePwd;
import com.jallaren.views.JallaRenLoginView;
import com.lorbevel.unity.Unity2Android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * nanoTime differs on every call, so each address is new; the first test relies on that, since
     * a second login with a known address logs no register event.
     */
    private static String newEmail() {
        return "u" + System.nanoTime() + "@mail.test";
    }

    @Test
    public void newEmailRegistersAndJuHeLoginReachesTheGame() throws Exception {
        Unity2Android game = GameHost.startGame();
        String email = newEmail();
        // The login answer is split on the bar: field 0 is the SDK user id, field 1 must be
        // non-empty, field 2 is the account id that HyData reports, and field 3 is the server id.
        String[] login = GameHost.login(game, email, "secret1").split("\\|");

        JallaRenStatus status = JallaRenStatus.instance();
        assertEquals(status.sdkUserId, login[0]);
        assertEquals(email, status.sdkUserName);
        assertEquals("email", status.sdkUserLoginType);
        assertNotNull(status.sdkUserRegTime);
        assertNotNull(status.sdkUserLoginTime);
        assertFalse(login[1].isEmpty());
        // The same value StartTest reads from CustomActivity's _serverid.
        assertEquals("1001", login[3]);
        assertNotNull(GameHost.log("ThinkingAnalytics", "\"event\":\"register\""));
        assertNotNull(GameHost.log("ThinkingAnalytics", "\"event\":\"login\""));
        game.doSubmitHyData("after_login", "", "", "");
        assertTrue(GameHost.log("HyData", "after_login").contains("\"account_id\":\"" + login[2] + "\""));

        // From here on the log holds only the second login, which must keep the account id and
        // must not register again.
        ShadowLog.clear();
        assertEquals(login[2], GameHost.login(game, email, "secret1").split("\\|")[2]);
        assertNull(GameHost.log("ThinkingAnalytics", "\"event\":\"register\""));
    }

    @Test
    public void loginScreenErrorsKeepItOpenAndBackFailsTheLogin() throws Exception {
        Unity2Android game = GameHost.startGame();
        String email = newEmail();
        GameHost.login(game, email, "secret1");

        game.login();
        JallaRenLoginView view = GameHost.openStarted(JallaRenLoginView.class);
        GameHost.field(view, "jallaren_login_et_user").setText(email);
        // With the password still empty, the toast is already up when click returns, so no wait is
        // needed.
        GameHost.click(view, "jallaren_login_bt_login");
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());

        GameHost.field(view, "jallaren_login_et_pwd").setText("wrong");
        GameHost.click(view, "jallaren_login_bt_login");
        // A wrong password is answered later, so the toast is awaited, and the screen must stay
        // open for another try.
        GameHost.await(() -> "wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(view.isFinishing());

        // Leaving by back reports a failed login, logged as onJuHeLoginFailed under kxd.
        view.onBackPressed();
        assertNotNull(GameHost.log("kxd", "onJuHeLoginFailed"));
    }

    @Test
    public void userCenterLogsOut() throws Exception {
        Unity2Android game = GameHost.startGame();
        String email = newEmail();
        GameHost.login(game, email, "secret1");

        game.doJuHeShowGameCenter();
        AlertDialog dialog = GameHost.await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(email, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("", GameHost.awaitUnity("OnLogoutSuccess"));
        assertNotNull(GameHost.log("ThinkingAnalytics", "\"event\":\"logout\""));
    }

    @Test
    public void passwordResetByEmailCode() throws Exception {
        Unity2Android game = GameHost.startGame();
        String email = newEmail();
        GameHost.login(game, email, "old1");
        game.login();
        JallaRenLoginView view = GameHost.openStarted(JallaRenLoginView.class);
        GameHost.click(view, "jallaren_login_tv_forget");
        // The intent is kept so that the reset screen's result can be handed to the login screen
        // by hand below; Robolectric does not pass results between activities itself.
        Intent started = shadowOf(view).peekNextStartedActivityForResult().intent;
        JallaRenChangePwd reset = GameHost.openStarted(JallaRenChangePwd.class);

        GameHost.click(reset, "jallaren_change_pwd_tv_send_code");
        assertEquals("Please enter your e-mail", ShadowToast.getTextOfLatestToast());
        TextView sendCode = reset.findViewById(JallaRenRes.getId(reset, "jallaren_change_pwd_tv_send_code"));
        GameHost.field(reset, "jallaren_change_pwd_et_user").setText("typo" + email);
        GameHost.click(reset, "jallaren_change_pwd_tv_send_code");
        GameHost.await(() -> ("no account for typo" + email).equals(ShadowToast.getTextOfLatestToast()));
        // After that refusal the address field and the button stay enabled and the label is
        // unchanged, so the address can be corrected.
        assertTrue(GameHost.field(reset, "jallaren_change_pwd_et_user").isEnabled() && sendCode.isEnabled());
        assertEquals("Send code", sendCode.getText().toString());
        GameHost.field(reset, "jallaren_change_pwd_et_user").setText(email);
        GameHost.click(reset, "jallaren_change_pwd_tv_send_code");
        // The wait ends once SdkServers holds a mail for the address; the code is its last six
        // characters.
        String mail = GameHost.await(() -> SdkServers.mailbox.get(email));
        String code = mail.substring(mail.length() - 6);
        GameHost.await(() -> "A verification code has been sent to your e-mail".equals(ShadowToast.getTextOfLatestToast()));
        // Once the code is sent, the button shows a countdown of digits followed by s, for example
        // 59s, and both it and the address field are disabled.
        assertTrue(sendCode.getText().toString().matches("\\d+s"));
        assertFalse(sendCode.isEnabled() || GameHost.field(reset, "jallaren_change_pwd_et_user").isEnabled());

        // A six-digit code sure to be wrong: 111111 if the real code is 000000, otherwise 000000.
        GameHost.field(reset, "jallaren_change_pwd_et_code").setText(code.equals("000000") ? "111111" : "000000");
        GameHost.field(reset, "jallaren_change_pwd_et_newpwd1").setText("new1");
        GameHost.field(reset, "jallaren_change_pwd_et_newpwd2").setText("new2");
        GameHost.click(reset, "jallaren_change_pwd_bt_submit");
        // The password mismatch is caught at once, before the code is looked at.
        assertEquals("The two passwords are not the same", ShadowToast.getTextOfLatestToast());
        GameHost.field(reset, "jallaren_change_pwd_et_newpwd2").setText("new1");
        GameHost.click(reset, "jallaren_change_pwd_bt_submit");
        GameHost.await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());

        GameHost.field(reset, "jallaren_change_pwd_et_code").setText(code);
        GameHost.click(reset, "jallaren_change_pwd_bt_submit");
        GameHost.await(reset::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // Code 2 and the result intent, handed to the login screen next, make that screen fill in
        // the address.
        assertEquals(2, shadowOf(reset).getResultCode());
        shadowOf(view).receiveResult(started, 2, shadowOf(reset).getResultIntent());
        assertEquals(email, GameHost.field(view, "jallaren_login_et_user").getText().toString());

        GameHost.field(view, "jallaren_login_et_pwd").setText("old1");
        GameHost.click(view, "jallaren_login_bt_login");
        GameHost.await(() -> "wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        GameHost.field(view, "jallaren_login_et_pwd").setText("new1");
        // Clearing the log keeps the OnLoginSuccess of the account's first login from ending the
        // wait below at once.
        ShadowLog.clear();
        GameHost.click(view, "jallaren_login_bt_login");
        GameHost.awaitUnity("OnLoginSuccess");
        assertTrue(view.isFinishing());
    }
}
