/*
 * Payment outcome callback: success delivers callback info, and failure delivers an error message
 * object.
 */
package com.game.sdk.module.interfaceimpl;

import com.game.sdk.bean.SdkPaymentCallbackInfo;
import com.game.sdk.bean.SdkPaymentErrorMsg;

public interface OnPaymentListener {
    void paymentSuccess(SdkPaymentCallbackInfo info);
    void paymentError(SdkPaymentErrorMsg errorMsg);
}
