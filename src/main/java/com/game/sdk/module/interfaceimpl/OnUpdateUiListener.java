package com.game.sdk.module.interfaceimpl;

/**
 * Asks the UI to refresh with a data string and a params string.
 */
public interface OnUpdateUiListener {
    void onUpdateUi(String data, String params);
}
