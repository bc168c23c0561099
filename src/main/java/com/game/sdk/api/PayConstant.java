/*
 * Relative paths for PayApi, grouped by payment family in shared directories, with several
 * families having a _PTB sibling next to the plain path.
 */
package com.game.sdk.api;

public class PayConstant {

    public static final String URL_USER_CHAGEPAYPAL = "api/paypal/paypal.php";
    public static final String URL_USER_CHAGEPAYPAL_TRANSACTION = "api/paypal/transaction.php";
    public static final String URL_USER_CHAGEPTB = "api/ptbpay/ptbpay.php";
    /**
     * Sits in the same directory as URL_USER_CHAGEPTB; PayApi reaches both through one interface.
     */
    public static final String URL_USER_CHAGEPTB_ALL = "api/ptbpay/ptballpay.php";

    /**
     * URL_PAY and URL_PAY_PTB sit directly under api/, not in a family directory.
     */
    public static final String URL_PAY = "api/pay.php";
    public static final String URL_PAY_PTB = "api/payPtb.php";

    public static final String URL_CHARGER_ZIFUBAO = "api/alipay/alipay.php";
    public static final String URL_CHARGER_ZIFUBAO_PTB = "api/alipay/alipay_ptb.php";
    public static final String URL_QUAN_ZIFUBAO = "api/alipay/alipay_quan.php";

    public static final String URL_CHARGER_YINSHENG = "api/ysfpay/ysfpay.php";
    public static final String URL_CHARGER_YINSHENG_PTB = "api/ysfpay/ysfpay_ptb.php";

    public static final String URL_CHARGER_MELVETEC = "api/syfpay/syfpay.php";
    public static final String URL_CHARGER_MELVETEC_PTB = "api/syfpay/syfpay_ptb.php";


}
