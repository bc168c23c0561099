/*
 * Sits between the game and one channel adapter. init stores the game's listener, loads
 * fssdk_config, sets up payment and picks the adapter that the config's sdk_name names. The
 * account, query and lifecycle calls go to that adapter and do nothing while none exists, so
 * before init, or for a channel with no adapter class, they have no effect and the boolean queries
 * return false. pay is the exception: it bypasses the adapter and hands PayManagement a freshly
 * numbered bill.
 */
package com.oblelio.fusionsdk;

import android.app.Activity;

import com.oblelio.fusionsdk.adapter.AdapterManager;
import com.oblelio.fusionsdk.adapter.IAdapter;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.payment.PayManagement;
import com.oblelio.fusionsdk.util.JyLog;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The aggregation SDK: it creates the adapter of the configured channel and hands it the game's
 * calls; the adapter answers through the game's FsListener.
 */
public class FusionSDK {
    private static final FusionSDK instance = new FusionSDK();
    private final SecureRandom random = new SecureRandom();
    private IAdapter adapter;

    public static FusionSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, FsInitParams initParams, FsListener listener) {
        // The listener is stored before the adapter is created, so an adapter that reports from
        // inside initSDK already finds it.
        FsLocalSaveHelper.getInstance().setFsListener(listener);
        // The config has to load before getSdkName below, which returns null until it does.
        FusionConfigHelper.getInstance().load(activity);
        PayManagement.createManagement(activity);
        JyLog.i("init channel " + initParams.channel_tag);
        // Null when no SDK{name}Adapter class exists, and every null-guarded call then becomes a
        // no-op.
        adapter = AdapterManager.createAdapter(FusionConfigHelper.getInstance().getSdkName());
        if (adapter != null) {
            adapter.initSDK(activity);
        }
    }

    public boolean isSdkInitSucc() {
        return adapter != null && adapter.isInitSucc();
    }

    public void login(Activity activity, String platformName) {
        if (adapter != null) adapter.login(activity, platformName);
    }

    public void logout(Activity activity) {
        if (adapter != null) adapter.logout(activity);
    }

    /**
     * Pays through the fusion pay server under a new bill number; the pay params stay for the
     * pay screens.
     */
    public void pay(Activity activity, FsPayParams payParams, GameRoleInfo roleInfo) {
        // The device time plus four random digits, e.g. "FS20261212083000" + "0042" gives 20
        // characters. Two bills made in the same second differ only in those digits.
        String billNo = "FS" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", random.nextInt(10000));
        // The same instance is kept, so the pay screens read whatever the game's object holds at
        // the time they look.
        FsLocalSaveHelper.getInstance().setFsPayParams(payParams);
        PayManagement.fusionSdkPay(activity, billNo, payParams, roleInfo);
    }

    public boolean isShowExitDialog() {
        return adapter != null && adapter.isShowExitDialog();
    }

    public void exit(Activity activity) {
        if (adapter != null) adapter.exit(activity);
    }

    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        if (adapter != null) adapter.submitGameRoleInfo(activity, roleInfo);
    }

    public void showUserCenter(Activity activity, boolean isFront) {
        if (adapter != null) adapter.showUserCenter(activity, isFront);
    }

    public void showFloatView(Activity activity, boolean isShow) {
        if (adapter != null) adapter.showFloatView(activity, isShow);
    }

    public boolean isSupportMethod(String methodName) {
        return adapter != null && adapter.isSupportMethod(methodName);
    }

    public void onResume(Activity activity) {
        if (adapter != null) adapter.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (adapter != null) adapter.onPause(activity);
    }

    public void onStop(Activity activity) {
        if (adapter != null) adapter.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        if (adapter != null) adapter.onDestroy(activity);
    }
}
