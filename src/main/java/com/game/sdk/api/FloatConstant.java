/*
 * Holds the endpoint paths used by FloatApi. Most are relative paths resolved against the client's
 * base URL, while the two upload entries are absolute addresses passed in through @Url.
 */
package com.game.sdk.api;

public class FloatConstant {

    public static final String URL_FLOAT_SIGN = "api/sign.php";
    public static final String URL_FLOAT_AVATAR_EDIT = "api/edit.php";
    public static final String URL_FLOAT_UPLOAD_POST = "https://upload.sdk-host.example/index.php/api/upload/post";
    public static final String URL_FLOAT_UPLOAD_TOKEN= "https://upload.sdk-host.example/index.php/api/upload/token";

    public static final String URL_FLOAT_EXPENSESRECORD = "api/consumption.php";
    public static final String URL_FLOAT_PAYRECORD = "api/payRecord.php";

    public static final String URL_FLOAT_UPDATE_PWD = "api/updatepw.php";
    public static final String URL_FLOAT_REAL_NAME = "api/realname.php";
    public static final String URL_FLOAT_BIND_PHONE = "api/bindingMobile.php";

    public static final String URL_FLOAT_FUNCTION = "api/function.php";

    public static final String URL_FLOAT_MSG = "api/news.php";
    public static final String URL_FLOAT_GIFT = "api/getgift.php";
    public static final String URL_FLOAT_GIFT_LIST = "api/gift.php";

}
