/*
 * Holds the plain Heepay URL pair, which JyPayHelper.heepayWXWapPay uses only when the H5 pair is
 * incomplete.
 */
package com.oblelio.fusionsdk.payment.jyoupay.args;

/**
 * 汇付宝微信支付参数
 *
 */
public class HeepayPayArgs {

    public String heePayUrl;
    public String heePaySuccessUrl;

    public HeepayPayArgs(String heePayUrl, String heePaySuccessUrl) {
        this.heePayUrl = heePayUrl;
        this.heePaySuccessUrl = heePaySuccessUrl;
    }
}
