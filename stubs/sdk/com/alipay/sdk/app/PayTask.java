package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask, which no registry serves. It cannot reach Alipay, so a
 * payment ends unpaid (status 6001, cancelled by the user) unless a test sets another status.
 */
public class PayTask {
    private static String resultStatus = "6001";

    /**
     * Ignores the activity; Alipay's PayTask shows payment from it.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the status the next payments end with ("9000" paid, "8000" pending). */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", orderInfo == null || orderInfo.isEmpty() ? "4000" : resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(result.get("resultStatus")) ? "" : "支付未完成");
        return result;
    }
}
