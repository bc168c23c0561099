/*
 * Two callbacks, each given a Context and an info string: logout and account switch.
 */
package com.game.sdk.module.interfaceimpl;

import android.content.Context;

public interface OnLoginOutListener {
    void OnLoginOut(Context context , String info);
    void OnSwitchAccount(Context context , String info);
}
