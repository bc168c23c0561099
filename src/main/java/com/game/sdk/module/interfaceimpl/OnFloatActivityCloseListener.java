/*
 * Single callback that is handed one string, codeMsg, when a close happens.
 */
package com.game.sdk.module.interfaceimpl;

public interface OnFloatActivityCloseListener {
    void onFloatActivityClose(String codeMsg);
}
