/*
 * Carries either a message response bean or a text string; each constructor fills only one field,
 * leaving the other getter null.
 */
package com.game.sdk.module.event;

import com.game.sdk.bean.SdkResponseMsgBean;

public class MsgResponseHolder {

    private SdkResponseMsgBean msgBean;
    private String text;

    public MsgResponseHolder(SdkResponseMsgBean msgBean) {
        this.msgBean = msgBean;
    }
    public MsgResponseHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public SdkResponseMsgBean getMsgBean() {
        return msgBean;
    }

}
