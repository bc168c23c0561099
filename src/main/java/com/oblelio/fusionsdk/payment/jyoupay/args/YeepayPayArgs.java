/*
 * Holds the Yeepay URL pair, named like the extras JyPayHelper.yeePay reads and forwards to
 * YeepayActivity.
 */
package com.oblelio.fusionsdk.payment.jyoupay.args;

/**
 * 易宝微信支付
 *
 */
public class YeepayPayArgs {

    public String myYeePayUrl;
    public String myYeePaySuccessUrl;


    public YeepayPayArgs(String myYeePayUrl, String myYeePaySuccessUrl) {
        this.myYeePayUrl = myYeePayUrl;
        this.myYeePaySuccessUrl = myYeePaySuccessUrl;
    }
}
