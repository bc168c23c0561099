/*
 * The contract each channel adapter meets for FusionSDK. The outcomes of init, login, pay and exit
 * return through FsListener rather than through these methods, which return void.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;

import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;

import org.json.JSONObject;

/**
 * One channel SDK as the aggregation SDK drives it.
 */
public interface IAdapter {
    /**
     * isInitSucc should turn true only after the channel confirms init, which BaseAdapter does
     * through afterInitSDK.
     */
    void initSDK(Activity activity);

    boolean isInitSucc();

    void login(Activity activity, String platformName);

    void logout(Activity activity);

    void pay(Activity activity, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo, JSONObject payArgs);

    /** The channel's payment authorization, JSON text; "" when it has none. */
    String getPayTokens();

    boolean isShowExitDialog();

    void exit(Activity activity);

    void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

    void showUserCenter(Activity activity, boolean isFront);

    void showFloatView(Activity activity, boolean isFront);

    /**
     * Lets the game ask, before calling an optional feature, whether this channel implements it.
     */
    boolean isSupportMethod(String methodName);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
