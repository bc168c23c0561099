package com.oblelio.fusionsdk.define;

/**
 * Names of channel SDKs that the aggregation SDK treats specially.
 */
public class FusionPlatform {
    public static final String SDK_MSDK = "msdk";
    public static final String SDK_YSDK = "ysdk";
}
