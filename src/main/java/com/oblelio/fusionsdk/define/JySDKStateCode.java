package com.oblelio.fusionsdk.define;

/**
 * Codes that the SDK's own payment screens report.
 */
public class JySDKStateCode {
    public static final int JYSDK_PAY_FAIL = 2001;
}
