package com.game.sdk.module.interfaceimpl;

/**
 * A gift is to be claimed: whether it was tapped in the gift list, and its position.
 */
public interface OnFloatGiftListener {
    void OnFloatGift(boolean isGiftList, int position);
}
