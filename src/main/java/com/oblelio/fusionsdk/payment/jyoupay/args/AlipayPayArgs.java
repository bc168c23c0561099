/*
 * Plain holder for the eight strings the native Alipay payment needs. Each field has the same name
 * as an Intent extra that JyPayHelper.alipay reads, and all eight must be non-empty before that
 * path pays.
 */
package com.oblelio.fusionsdk.payment.jyoupay.args;

/**
 * 支付宝支付参数
 *
 */
public class AlipayPayArgs {
    public String subject;
    public String body;
    public String rmb;
    public String notifyUrl;
    public String outTradeNo;
    public String partner;
    public String sellerID;
    public String myPrivateKey;

    public AlipayPayArgs(String subject, String body, String rmb, String notifyUrl, String outTradeNo,
                         String partner, String sellerID, String myPrivateKey) {
        this.subject = subject;
        this.body = body;
        this.rmb = rmb;
        this.notifyUrl = notifyUrl;
        this.outTradeNo = outTradeNo;
        this.partner = partner;
        this.sellerID = sellerID;
        this.myPrivateKey = myPrivateKey;
    }
}
