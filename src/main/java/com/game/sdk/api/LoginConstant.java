/*
 * Relative endpoint paths for LoginApi and, through URL_CHARACTER, for RoleInfoApi; each one
 * resolves against the Retrofit base URL.
 */
package com.game.sdk.api;

public class LoginConstant {
    public static final String URL_REGIST_MSG= "api/registerMobile.php";

    public static final String URL_LOGIN_NORMAL= "api/login.php";

    public static final String URL_GET_USER_INFO = "api/user/info.php";

    public static final String URL_SEND_SMS = "api/sendsms.php";
    public static final String URL_BACK_PWD = "api/backpw.php";

    public static final String REGIST_NORMAL_URL = "api/registerNew.php";

    public static final String REGIST_ONE_URL = "api/registerOne.php";

    /**
     * Kept here even though only RoleInfoApi posts to it.
     */
    public static final String URL_CHARACTER = "api/character.php";

}
