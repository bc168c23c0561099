/*
 * Single no-argument callback; implementers react when toRegister is invoked.
 */
package com.game.sdk.module.interfaceimpl;

public interface OnRegisterOneClickBack {
    void toRegister();//注册
}
