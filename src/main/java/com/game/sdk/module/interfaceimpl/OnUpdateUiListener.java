package com.game.sdk.module.interfaceimpl;

/**
 * Asks the UI to refresh: the view that sent it, and its data.
 */
public interface OnUpdateUiListener {
    void onUpdateUi(String fromView, String data);
}
