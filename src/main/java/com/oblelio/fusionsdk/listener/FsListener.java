package com.oblelio.fusionsdk.listener;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;

/**
 * What the game hears from the SDK.
 */
public interface FsListener {
    void onInitSuccess();

    void onLoginSuccess(ApiLoginAccount account);

    /** Login was cancelled or failed in the channel's screens. */
    void onLoginFailed(int code, String msg);

    void onLogout();

    void onPaySuccess();

    /** type is 2 from every payment path: a payment that did not complete. */
    void onPayFailed(int type, int code, String msg);

    /**
     * BaseAdapter.exit calls this at once unless the channel's adapter overrides exit.
     */
    void onExit();
}
