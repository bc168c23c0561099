/*
 * Single callback that receives one SdkChannelMessage describing a pay type.
 */
package com.game.sdk.module.interfaceimpl;

import com.game.sdk.bean.SdkChannelMessage;

public interface OnPayTypeListener {
    void OnPayType(SdkChannelMessage info);
}
