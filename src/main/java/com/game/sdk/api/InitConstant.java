/*
 * URL_INIT is relative to the base URL, while URL_CITY_ID is an absolute query prefix.
 */
package com.game.sdk.api;

public class InitConstant {
    public static final String URL_INIT = "api/init.php";

    public static final String URL_CITY_ID = "http://ip.taobao.com/service/getIpInfo2.php?ip=";
}
