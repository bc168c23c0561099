/*
 * Holds the Heepay H5 URL pair, named like the extras JyPayHelper.heepayWXWapPay prefers when both
 * are set.
 */
package com.oblelio.fusionsdk.payment.jyoupay.args;

/**
 * 汇付宝H5微信wap支付参数
 *
 */
public class HeepayH5PayArgs {

    public String heePayH5Url;
    public String heePayH5SuccessUrl;

    public HeepayH5PayArgs(String heePayH5Url, String heePayH5SuccessUrl) {
        this.heePayH5Url = heePayH5Url;
        this.heePayH5SuccessUrl = heePayH5SuccessUrl;
    }
}
