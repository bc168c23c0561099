package com.game.sdk.network;

import com.game.sdk.bean.SdkResultCode;

/**
 * Result of one request to the SDK server, already turned into an SdkResultCode by BaseObserver.
 */
public interface NetCallBack {
    /**
     * For each request, exactly one of the two is called.
     */
    void onInitSuccess(SdkResultCode resultCode);
    void onInitFail(SdkResultCode resultCode);
}
