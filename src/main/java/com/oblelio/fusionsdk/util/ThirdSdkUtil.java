/*
 * Sends an order to the third-party pay SDK named by the "sdk" value of the pay args. Only
 * "alipay" is handled, and only when the Alipay SDK classes are present. In that case the progress
 * dialog is shown and AlipayHelper gets the order fields. Any other value, including the empty
 * string optString gives when the key is absent, goes straight to the game's listener as a failed
 * payment.
 */
package com.oblelio.fusionsdk.util;

import android.app.Activity;

import com.oblelio.fusionsdk.define.JySDKStateCode;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.payment.alipay.AlipayHelper;

import org.json.JSONObject;

/**
 * Pays an order straight through a third-party pay SDK that the app ships, named by the pay
 * args' "sdk": here the Alipay SDK.
 */
public class ThirdSdkUtil {
    private static final ThirdSdkUtil instance = new ThirdSdkUtil();

    public static ThirdSdkUtil getInstance() {
        return instance;
    }

    public void pay3rdSdk(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject payArgs) {
        String sdk = payArgs.optString("sdk");
        if ("alipay".equals(sdk) && AlipayHelper.checkCanUseNativeAli()) {
            LoadingProgressDialog.getInstance().showProgressDialog(activity);
            // subject and body fall back to the order's goods name and description. The out trade
            // number is the order's fusion bill number, and the rest come only from the args.
            new AlipayHelper().pay(payArgs.optString("subject", orderInfo.getGoodsName()),
                    payArgs.optString("body", orderInfo.getGoodsDesc()), payArgs.optString("rmb"),
                    payArgs.optString("notifyurl"), orderInfo.getFsBillNo(), payArgs.optString("partner"),
                    payArgs.optString("sellerid"), payArgs.optString("myprivateKey"));
        } else {
            FsListener listener = FsLocalSaveHelper.getInstance().getFsListener();
            if (listener != null) {
                listener.onPayFailed(2, JySDKStateCode.JYSDK_PAY_FAIL, "不支持的支付方式：" + sdk);
            }
        }
    }
}
