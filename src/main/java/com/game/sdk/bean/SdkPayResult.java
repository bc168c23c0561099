package com.game.sdk.bean;

import java.util.Map;

/**
 * The result map of an Alipay payment: "resultStatus" ("9000" paid, "8000" pending, anything else
 * failed) and "result".
 */
public class SdkPayResult {
    private String resultStatus;
    private String result;

    public SdkPayResult(Map<String, String> rawResult) {
        // A null map leaves status and result null instead of throwing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
