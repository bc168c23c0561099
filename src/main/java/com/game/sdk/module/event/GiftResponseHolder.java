/*
 * Carries either a gift response bean or a text string; each constructor sets only one field, so
 * the other getter returns null.
 */
package com.game.sdk.module.event;

import com.game.sdk.bean.SdkResponseGiftBean;

public class GiftResponseHolder {
    private SdkResponseGiftBean giftBean;
    private String text;

    public GiftResponseHolder(SdkResponseGiftBean giftBean) {
        this.giftBean = giftBean;
    }
    public GiftResponseHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public SdkResponseGiftBean getGiftBean() {
        return giftBean;
    }
}
