/*
 * Implements the SDK's callbacks for the game. Each one becomes a short text that is logged and
 * shown as a toast on the activity given at construction, and onExit also finishes that activity.
 */
package x1;

import android.app.Activity;
import android.widget.Toast;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.util.JyLog;

/**
 * The game's listener: each result is shown to the player and logged; exit closes the game.
 */
public class FusionSdkListener implements FsListener {
    private final Activity activity;

    public FusionSdkListener(Activity activity) {
        this.activity = activity;
    }

    private void report(String text) {
        JyLog.i(text);
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInitSuccess() {
        report("初始化成功");
    }

    @Override
    public void onLoginSuccess(ApiLoginAccount account) {
        // The test helpers build their expected toast with this exact format, so changing it
        // breaks the login waits in the tests.
        report("登录成功 uid=" + account.getUserId() + " token=" + account.getLoginInfo("token"));
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        report("登录失败(" + code + ") " + msg);
    }

    @Override
    public void onLogout() {
        report("已注销");
    }

    @Override
    public void onPaySuccess() {
        report("支付成功");
    }

    @Override
    public void onPayFailed(int type, int code, String msg) {
        report("支付失败(" + code + ") " + msg);
    }

    @Override
    public void onExit() {
        report("退出游戏");
        activity.finish();
    }
}
