package com.oblelio.fusionsdk.inf;

import java.util.Map;

/**
 * The fusion pay server's answer: code, msg, pay_type, enc_type, fs_bill_no, pay_args.
 */
public interface ApiPayRequestCallback {
    /**
     * After a failed request the map holds only code -1 and msg; the other keys are absent.
     */
    void onPayRequestCallback(Map<String, Object> map);
}
