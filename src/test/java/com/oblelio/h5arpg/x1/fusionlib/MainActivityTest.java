/*
 * Robolectric tests that launch MainActivity and check what it and the FusionSdkUtils facade do:
 * SDK init, login with the floating ball, role reports that reach the in-memory accountServer,
 * logout, the exit dialog, the facade's fixed answers and the path with the fusion SDK switched
 * off. Helpers from SdkTestBase (launch, openGame, toastSeen, waitFor) do the setup. The ball
 * counts as shown while FloatViewImpl's static mFloatLayout is set. Work the SDK posts runs only
 * when a test idles the main looper, so each test idles before it asserts.
 */
package com.oblelio.h5arpg.x1.fusionlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.game.sdk.SdkTestBase;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.widget.FloatViewImpl;
import com.game.sdk.utils.MResource;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import x1.FusionSdkUtils;

public class MainActivityTest extends SdkTestBase {
    /**
     * Kept so tests can drive the lifecycle (pause, stop, start, resume) of the activity held in
     * main.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        controller = launch();
        main = controller.get();
    }

    /**
     * A non-null static layout counts as the ball being on screen; stopping the activity clears
     * it, as openGameLogsInAndShowsTheBall asserts.
     */
    private boolean ballShown() {
        return getStatic(FloatViewImpl.class, "mFloatLayout") != null;
    }

    /**
     * Reads a static field by reflection, passing null as the instance; a missing field becomes an
     * AssertionError, so the test fails instead of throwing a checked exception.
     */
    private static Object getStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startInitsTheSdk() {
        assertEquals("进入游戏", ((Button) main.findViewById(R.id.btn_opengame)).getText().toString());
        assertTrue(toastSeen("初始化成功"));
        assertTrue(FusionSdkUtils.isSdkInitSucc());
        // The channel types come from the server's init reply, whose default list starts with
        // alipay.
        assertTrue(TQAppService.channelType.contains("alipay"));
    }

    @Test
    public void openGameLogsInAndShowsTheBall() throws Exception {
        String name = openGame(main);
        assertTrue(toastSeen(loginReport(name)));
        assertTrue(ballShown());
        // Stopping must drop the ball; resuming brings it back only after the main looper has run
        // for 300 ms.
        controller.pause().stop();
        assertNull(getStatic(FloatViewImpl.class, "mFloatLayout"));
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ballShown());
    }

    @Test
    public void menuLogoutLeavesNoBallUntilTheNextLogin() throws Exception {
        openGame(main);
        ((View) getStatic(FloatViewImpl.class, "mFloatLayout")).findViewById(MResource.getIdByName(main, "id", "iv_float")).performClick();
        click(nextStarted(main), "logout_layout");
        controller.pause().stop();
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After that logout, a stop and resume must not bring the ball back; only the next
        // openGame does.
        assertFalse(ballShown());
        openGame(main);
        assertTrue(ballShown());
    }

    @Test
    public void gameHidesAndShowsTheBall() throws Exception {
        openGame(main);
        // Hiding needs only the queued work to run (idle), while showing again is checked after a
        // 300 ms idle.
        FusionSdkUtils.showFloatView("{\"is_show\":false}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ballShown());
        FusionSdkUtils.showFloatView("{\"is_show\":true}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ballShown());
    }

    @Test
    public void roleInfoReachesTheServer() throws Exception {
        String name = openGame(main);
        // Still false right after login; it turns true only once the role reports below are sent.
        assertFalse(FusionSdkUtils.isInTheGame);
        // Sends submitData types 1 to 3 with levels 10, 20 and 30; the reports travel over HTTP,
        // so waitFor polls until the server holds all three.
        for (int type = 1; type <= 3; type++) {
            FusionSdkUtils.submitGameRoleInfo(new JSONObject().put("roleid", "r9").put("rolename", "法师")
                    .put("role_level", 10 * type).put("serverid", 2).put("servername", "二区").put("submitData", type).toString());
        }
        waitFor(() -> accountServer.accounts.get(name).roles.length() == 3);
        String levels = "";
        for (int i = 0; i < 3; i++) {
            JSONObject role = accountServer.accounts.get(name).roles.getJSONObject(i);
            assertEquals("1001", role.getString("app_id"));
            levels += role.getString("role_level") + ",";
        }
        // The order of the reports isn't checked: "10,20,30," and "30,20,10," both pass.
        assertTrue(levels, levels.contains("10,") && levels.contains("20,") && levels.contains("30,"));
        assertTrue(FusionSdkUtils.isInTheGame);
        // A type 4 report with no role fields; the count staying at 3 shows it adds no role on the
        // server.
        FusionSdkUtils.submitGameRoleInfo(new JSONObject().put("submitData", 4).toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3, accountServer.accounts.get(name).roles.length());
    }

    @Test
    public void logoutReachesTheGame() throws Exception {
        openGame(main);
        FusionSdkUtils.logout("");
        assertTrue(toastSeen("已注销"));
    }

    @Test
    public void exitAsksAndLeavesOnlyWhenChosen() throws Exception {
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button closes the dialog but leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // Only the neutral button exits: it shows the "退出游戏" toast and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toastSeen("退出游戏"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void facadeAnswersAsItsCodeSays() throws Exception {
        // isSupportMethod answers with the strings "true" and "false", not booleans.
        assertEquals("true", FusionSdkUtils.isSupportMethod("isSdkInitSucc"));
        assertEquals("true", FusionSdkUtils.isSupportMethod("showFloatView"));
        assertEquals("false", FusionSdkUtils.isSupportMethod("showUserCenter"));
        assertEquals("1.2.0", FusionSdkUtils.getVersion());
        assertEquals("", FusionSdkUtils.callFunction("any", "{}"));
        // These three calls assert nothing; the test passes as long as none of them throws,
        // including is_show given as a string.
        FusionSdkUtils.showUserCenter("");
        FusionSdkUtils.showFloatView("{\"is_show\":\"true\"}");
        shadowOf(Looper.getMainLooper()).idle();
        FusionSdkUtils.showLog("info", "tag", "message");
        TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // The IMEI must match what the TelephonyManager of the running activity reports.
        assertEquals(telephony.getDeviceId(), FusionSdkUtils.getPhoneIMEI());
    }

    @Test
    public void withoutTheConfigAssetNothingStarts() throws Exception {
        // The flag is a private static Boolean, set to FALSE here so the button starts no
        // activity.
        Field flag = FusionSdkUtils.class.getDeclaredField("isUseFusionSdk");
        flag.setAccessible(true);
        flag.set(null, Boolean.FALSE);
        try {
            main.findViewById(R.id.btn_opengame).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Runs even when the assertion fails, so the forced value does not reach later tests
            // that share the static.
            flag.set(null, null);
        }
        // A missing asset gives false, and fssdk_config must be present among the test assets.
        assertFalse(x1.GameUtils.isAssetsFileExists(main, "no_such_config"));
        assertTrue(x1.GameUtils.isAssetsFileExists(main, "fssdk_config"));
    }
}
