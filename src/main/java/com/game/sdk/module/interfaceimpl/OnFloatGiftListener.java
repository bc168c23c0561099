package com.game.sdk.module.interfaceimpl;

/**
 * Reports whether the gift view should show, and at which position.
 */
public interface OnFloatGiftListener {
    void OnFloatGift(boolean show, int position);
}
