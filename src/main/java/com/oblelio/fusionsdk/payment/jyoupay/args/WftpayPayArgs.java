/*
 * Holds the single SwiftPass parameter string, which is passed on unchanged when it is non-empty.
 */
package com.oblelio.fusionsdk.payment.jyoupay.args;

/**
 * 威富通微信支付参数
 *
 */
public class WftpayPayArgs {

    public String swiftPassWXPayParams;

    public WftpayPayArgs(String swiftPassWXPayParams) {
        this.swiftPassWXPayParams = swiftPassWXPayParams;
    }
}
