/*
 * Callback pair for a login result: success with callback data, or an error object.
 */
package com.game.sdk.module.interfaceimpl;

import com.game.sdk.bean.SdkLoginErrorMsg;
import com.game.sdk.bean.SdkLogincallBack;

public interface OnLoginListener {
    void loginSuccess(SdkLogincallBack loginInfo);
    void loginError(SdkLoginErrorMsg info);
}
