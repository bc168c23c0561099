/*
 * Holds the two URLs for an Alipay WAP payment, named like the extras JyPayHelper.alipay passes to
 * BlipayWapActivity.
 */
package com.oblelio.fusionsdk.payment.jyoupay.args;

/**
 * 支付宝WAP支付参数
 *
 */
public class AlipayWapPayArgs {

    public String alipayWapUrl;
    public String alipaySuccessUrl;

    public AlipayWapPayArgs(String alipayWapUrl, String alipaySuccessUrl) {
        this.alipayWapUrl = alipayWapUrl;
        this.alipaySuccessUrl = alipaySuccessUrl;
    }
}
