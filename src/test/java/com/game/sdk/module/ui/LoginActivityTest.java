/*
 * Tests the login screen's flows against the stub account server: password login, one-click and
 * phone registration, password reset, the agreement dialog, cancelling and the input checks made
 * before any request. Each test starts the SDK, opens the login screen with listeners that store
 * the success or error payload in fields, and grabs the started LoginActivity. The tests then
 * drive it by typing and clicking, and judge the outcome from toasts, those fields, the server's
 * stored accounts and the recorded requests.
 */
package com.game.sdk.module.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.game.sdk.SdkTestBase;
import com.game.sdk.bean.SdkLoginErrorMsg;
import com.game.sdk.bean.SdkLogincallBack;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.manager.TQSDKManager;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.module.interfaceimpl.OnLoginOutListener;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.SaveUserUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.AccountServer;

public class LoginActivityTest extends SdkTestBase {
    /**
     * Set by the login listener, so they stay null until the screen reports a success or an error.
     */
    private SdkLogincallBack loggedIn;
    private SdkLoginErrorMsg loginError;
    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        Activity game = startSdk();
        TQSDKManager.getInstance(game).showLogin(game, game.getPackageName(), new OnLoginOutListener() {
            @Override
            public void OnLoginOut(Context context, String info) {
            }

            @Override
            public void OnSwitchAccount(Context context, String info) {
            }
        }, new OnLoginListener() {
            @Override
            public void loginSuccess(SdkLogincallBack info) {
                loggedIn = info;
            }

            @Override
            public void loginError(SdkLoginErrorMsg info) {
                loginError = info;
            }
        });
        login = nextStarted(game);
    }

    private String text(String id) {
        return ((TextView) view(login, id)).getText().toString();
    }

    @Test
    public void logsInWithAKnownAccountAndRefusesAWrongPassword() throws Exception {
        AccountServer.Account account = accountServer.register("player1", "secret1");
        // Mounted external storage lets the saved-user step run after login, which the last two
        // assertions check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        type(login, "account_et", "player1");
        type(login, "pwd_et", "wrong99");
        click(login, "login_bt");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password must neither report success nor close the screen.
        assertNull(loggedIn);
        assertFalse(login.isFinishing());

        type(login, "pwd_et", "secret1");
        click(login, "login_bt");
        waitFor(() -> loggedIn != null);
        assertEquals(account.memId + "", loggedIn.mem_id);
        assertEquals(account.token, loggedIn.user_token);
        assertEquals("player1", TQAppService.userinfo.username);
        assertTrue(login.isFinishing());
        assertEquals("player1", SaveUserUtil.getUserName());
        // Only the user name is saved locally. The stored password is expected to be empty.
        assertEquals("", SaveUserUtil.getUserPassword());
    }

    @Test
    public void oneClickRegistrationThenEntersTheGame() throws Exception {
        click(login, "oneclick_regist");
        waitFor(() -> text("account_tv").startsWith("账号：tq"));
        // The label is "账号：" followed by the generated name. Those three characters are skipped,
        // so "账号：tq…" gives "tq…".
        String username = text("account_tv").substring(3);
        click(login, "register_bt");
        waitFor(() -> loggedIn != null);
        assertEquals(accountServer.accounts.get(username).memId + "", loggedIn.mem_id);
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneRegistrationComesBackWithThePhoneFilledIn() throws Exception {
        click(login, "phone_regist");
        type(login, "account_et", "13912345678");
        click(login, "send_code_tv");
        waitFor(() -> accountServer.smsCodes.containsKey("13912345678"));
        // The code is held only by the server. The client field for it stays empty.
        assertTrue(TQAppService.smsVCode.isEmpty());
        type(login, "pwd_et", "abc12345");
        // Appending a digit makes the code wrong, so no account may be created yet.
        type(login, "vcode_et", accountServer.smsCodes.get("13912345678") + "1");
        click(login, "register_bt");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(accountServer.accounts.containsKey("13912345678"));
        type(login, "vcode_et", accountServer.smsCodes.get("13912345678"));
        click(login, "register_bt");
        // Success returns to the login page with the phone and password already filled in, which
        // the next lines check.
        waitFor(() -> view(login, "login_bt").isShown());
        assertEquals("13912345678", text("account_et"));
        assertEquals("abc12345", text("pwd_et"));
        assertEquals("abc12345", accountServer.accounts.get("13912345678").password);
    }

    @Test
    public void forgottenPasswordIsResetThenWorks() throws Exception {
        // The account is registered with its phone bound, so a reset code can be sent to that
        // number.
        accountServer.register("13700000001", "oldpass1").phone = "13700000001";
        click(login, "forget_pwd");
        type(login, "account_et", "13700000001");
        click(login, "send_code_tv");
        waitFor(() -> accountServer.smsCodes.containsKey("13700000001"));
        type(login, "pwd_et", "newpass2");
        type(login, "vcode_et", accountServer.smsCodes.get("13700000001"));
        click(login, "commit_bt");
        // After the reset the login page shows the phone number. The new password must then log
        // in.
        waitFor(() -> view(login, "login_bt").isShown());
        assertEquals("13700000001", text("account_et"));
        type(login, "pwd_et", "newpass2");
        click(login, "login_bt");
        waitFor(() -> loggedIn != null);
    }

    @Test
    public void agreementOpensInItsDialogAndCloses() {
        click(login, "agreement_tv");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(MResource.getIdByName(login, "id", "float_back")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOnTheLoginScreenCancels() {
        // The first back leaves the phone page for the login page without reporting anything. The
        // second cancels login with error code 2 and closes the screen.
        click(login, "phone_regist");
        login.onBackPressed();
        assertTrue(view(login, "login_bt").isShown());
        assertNull(loginError);
        login.onBackPressed();
        assertEquals(2, loginError.code);
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneRegistrationRefusesBadInputBeforeSending() {
        click(login, "phone_regist");
        click(login, "send_code_tv");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits is too short for a phone number, so sending a code is refused.
        type(login, "account_et", "1391234");
        click(login, "send_code_tv");
        assertEquals("手机号码输入不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
        type(login, "account_et", "13912345679");
        // "abc" is shorter than the 6 to 16 letters or digits the message asks for.
        type(login, "pwd_et", "abc");
        type(login, "vcode_et", "123456");
        click(login, "register_bt");
        assertEquals("密码只能由6至16位英文或数字组成", ShadowToast.getTextOfLatestToast());
        assertFalse(accountServer.lastRequests.containsKey("api/sendsms.php"));
        assertFalse(accountServer.lastRequests.containsKey("api/registerMobile.php"));
    }

    @Test
    public void passwordResetRefusesBadInputBeforeSending() {
        click(login, "forget_pwd");
        type(login, "account_et", "13700000002");
        click(login, "commit_bt");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, "pwd_et", "newpass2");
        click(login, "commit_bt");
        assertEquals("请输入验证号", ShadowToast.getTextOfLatestToast());
        // "!" is not a letter or digit, so this password is refused even though its length is
        // fine.
        type(login, "pwd_et", "bad!pass");
        type(login, "vcode_et", "123456");
        click(login, "commit_bt");
        assertEquals("密码只能由6至16位16位英文或数字组成", ShadowToast.getTextOfLatestToast());
        assertFalse(accountServer.lastRequests.containsKey("api/backpw.php"));
    }
}
