/*
 * Lets each channel adapter report back to the game: a subclass calls an after* method when its
 * channel reports, and that method looks up the listener that FsLocalSaveHelper holds at that
 * moment. If the game set none, the event is logged and dropped. initSucc turns true only through
 * afterInitSDK, so isInitSucc reflects whether the channel reported success. The defaults make
 * optional features no-ops, make exit report straight back, and answer isSupportMethod by
 * reflection on the subclass.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.util.JyLog;

import java.lang.reflect.Method;

/**
 * What every adapter shares: its channel reports through the after* calls, which reach the
 * game's FsListener. A channel without a feature keeps the default here.
 */
public abstract class BaseAdapter implements IAdapter {
    private boolean initSucc;

    /**
     * The listener is looked up afresh for each event, so one set after the adapter was created
     * still receives later events.
     */
    private FsListener listener() {
        FsListener listener = FsLocalSaveHelper.getInstance().getFsListener();
        if (listener == null) {
            JyLog.e("no FsListener set");
        }
        return listener;
    }

    protected void afterInitSDK() {
        // The flag is set before the listener runs, so an isSdkInitSucc call made inside
        // onInitSuccess already returns true.
        initSucc = true;
        if (listener() != null) listener().onInitSuccess();
    }

    protected void afterLoginSDK(ApiLoginAccount account) {
        if (listener() != null) listener().onLoginSuccess(account);
    }

    protected void afterLogoutSDK() {
        if (listener() != null) listener().onLogout();
    }

    protected void afterLoginSDKFailed(int code, String msg) {
        if (listener() != null) listener().onLoginFailed(code, msg);
    }

    protected void afterPaySDK() {
        if (listener() != null) listener().onPaySuccess();
    }

    protected void afterPaySDKFailed(int code, String msg) {
        // The failure type is always 2, while the channel's own code and message pass through
        // unchanged.
        if (listener() != null) listener().onPayFailed(2, code, msg);
    }

    protected void afterExitSDK() {
        if (listener() != null) listener().onExit();
    }

    /** A channel parameter of fssdk_config's sdk_params. */
    protected String getSdkParam(String key) {
        return FusionConfigHelper.getInstance().getSdkParam(key);
    }

    @Override
    public boolean isInitSucc() {
        return initSucc;
    }

    @Override
    public String getPayTokens() {
        return "";
    }

    @Override
    public boolean isShowExitDialog() {
        return false;
    }

    @Override
    public void exit(Activity activity) {
        // A channel with no exit flow of its own finishes at once by reporting onExit.
        afterExitSDK();
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
    }

    @Override
    public void showUserCenter(Activity activity, boolean isFront) {
    }

    @Override
    public void showFloatView(Activity activity, boolean isFront) {
    }

    /** True when this channel's adapter has a method of that name of its own. */
    @Override
    public boolean isSupportMethod(String methodName) {
        // getDeclaredMethods sees only methods declared on the concrete adapter class, not ones
        // inherited from BaseAdapter. An adapter that overrides showUserCenter answers true, one
        // that keeps the default answers false, and an overload of the name also counts.
        for (Method method : getClass().getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
}
