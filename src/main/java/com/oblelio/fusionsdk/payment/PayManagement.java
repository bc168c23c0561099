/*
 * Runs the fusion payment flow. fusionSdkPay requests an order from the server through
 * JyApiManager, and its callback picks one of three paths by pay_type: the in-house payment centre
 * activity, a third-party SDK through ThirdSdkUtil, or the current channel adapter. Failures along
 * the way go to the FsListener held by FsLocalSaveHelper, with category 2. All shared state is
 * static: createManagement must set activityInstance before an in-house payment, because
 * pay4OblelioByArgs starts MainPaymentActivity from it. On the MSDK channel, a missing pfkey in
 * the adapter's pay tokens hands payment to the adapter before any server request.
 */
package com.oblelio.fusionsdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.oblelio.fusionsdk.adapter.AdapterManager;
import com.oblelio.fusionsdk.adapter.IAdapter;
import com.oblelio.fusionsdk.define.FusionPlatform;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.inf.ApiPayRequestCallback;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.net.JyApiManager;
import com.oblelio.fusionsdk.payment.jyoupay.MainPaymentActivity;
import com.oblelio.fusionsdk.payment.jyoupay.args.AlipayPayArgs;
import com.oblelio.fusionsdk.payment.jyoupay.args.AlipayWapPayArgs;
import com.oblelio.fusionsdk.payment.jyoupay.args.HeepayH5PayArgs;
import com.oblelio.fusionsdk.payment.jyoupay.args.HeepayPayArgs;
import com.oblelio.fusionsdk.payment.jyoupay.args.WftpayPayArgs;
import com.oblelio.fusionsdk.payment.jyoupay.args.YeepayPayArgs;
import com.oblelio.fusionsdk.util.CryptAES;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.ThirdSdkUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManagement {

    public static final String SWIFTPASS_WXPAY_URL =
            "https://paya.swiftpass.cn/pay/gateway";
    /**
     * Set by createManagement and used by pay4OblelioByArgs as the context that starts
     * MainPaymentActivity; it must be set before any in-house payment.
     */
    public static Activity activityInstance = null;
    /**
     * Values of each paydata entry's paytype field; pay4Oblelio compares against them to decide
     * which argument object an entry fills.
     */
    private static String ALIPAY_JSON_TYPE = "alipay";
    private static String YEEPAY_JSON_TYPE = "yeepay";
    private static String WXHEEPAY_JSON_TYPE = "weixinheepay";
    private static String WXHEEPAY_JSON_H5_TYPE = "weixinheepay2";
    private static String WXSWIFTPASSPAY_JSON_TYPE = "weixinswiftpass";
    private static String ALIPAY_WAP_JSON_TYPE = "alipaywap";
    public static String WXPackageName = "com.tencent.mm";

    /**
     * Values of the server's pay_type: fusionSdkPay sends 1 to pay4Oblelio, 3 to pay4ThirdSdk, and
     * any other value, not only 2, to pay4Adapter.
     */
    public static final int FUSION_PAY_TYPE_OBLELIO = 1;  //充值中心支付
    public static final int FUSION_PAY_TYPE_SDK_SELF = 2; //渠道SDK自身充值
    public static final int FUSION_PAY_TYPE_3RD_SDK = 3; //第三方SDK直接充值


    public static void createManagement(Activity activity) {
        activityInstance = activity;
    }

    /**
     * Passes 2 as the first listener argument; with no listener registered the failure is only
     * logged and the game gets no callback.
     */
    private static void afterPaySDKFailed(int code, String msg) {
        FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
        if (fsListener != null) {
            fsListener.onPayFailed(2, code, msg);
        } else {
            JyLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
        }
    }

    public static void fusionSdkPay(final Activity activity, String fsBillNo, FsPayParams fsPayParams, final GameRoleInfo gameRoleInfo) {
        // Read before the MSDK check and sent with the request; it is an empty string when no
        // adapter is registered.
        final String adapterPayTokens = getAdapterPayTokens();
        // A true result means the adapter has already been asked to pay, so no server request is
        // made.
        if (isCancelAuthorization4MSDK(activity)) {
            return;
        }
        // The result arrives in onPayRequestCallback; a null map is ignored and the game gets no
        // callback.
        JyApiManager.getInstance().callPayRequest(activity, fsBillNo, fsPayParams, gameRoleInfo,
                adapterPayTokens, new ApiPayRequestCallback() {
                    @Override
                    public void onPayRequestCallback(Map<String, Object> map) {
                        if (map != null) {
                            // Code 0 means order data is ready; 1018 may call for a relogin; any
                            // other code is passed on as a failure with the server's msg.
                            int code = (Integer) map.get("code");
                            if (code == 0) {
                                //充值信息获取成功
                                int payType = (Integer) map.get("pay_type");
                                // fs_bill_no from the response, not the fsBillNo argument, is what
                                // every branch below receives.
                                String encType = (String) map.get("enc_type");
                                String fs_bill_no = (String) map.get("fs_bill_no");  //订单号
                                String payArgs = null;
                                // With enc_type "AES", pay_args is an encrypted string decrypted
                                // here; otherwise pay_args must already be a JSONObject for the
                                // cast to succeed.
                                if (!TextUtils.isEmpty(encType) && encType.equals("AES")) {
                                    String key = "REPLACE_WITH_KEY";
                                    payArgs = CryptAES.AES_Decrypt(key, (String) map.get("pay_args"));
                                } else {
                                    JSONObject payArgsObj = (JSONObject) map.get("pay_args");
                                    payArgs = payArgsObj.toString();
                                }
                                try {
                                    // An empty payload stops the flow; the code reported is the
                                    // response code, which is 0 at this point.
                                    if (TextUtils.isEmpty(payArgs)) {
                                        JyLog.e("onPayRequestCallback,api error,payArgs is empty");
                                        afterPaySDKFailed(code, "充值API参数不能为空！");
                                        return;
                                    }
                                    JSONObject payActivateObj = new JSONObject(payArgs);
                                    // Every branch gets the same parsed payload; the choice rests
                                    // only on pay_type.
                                    if (FUSION_PAY_TYPE_OBLELIO == payType) {
                                        //充值中心支付
                                        pay4Oblelio(fs_bill_no, payActivateObj);
                                    } else if (FUSION_PAY_TYPE_3RD_SDK == payType) {
                                        //第三方SDK充值
                                        pay4ThirdSdk(activity, fsPayParams, gameRoleInfo, fs_bill_no, payActivateObj);
                                    } else {
                                        //渠道SDK自带充值
                                        pay4Adapter(activity, fs_bill_no, payActivateObj, fsPayParams, gameRoleInfo);
                                    }
                                    return;
                                } catch (JSONException e) {
                                    JyLog.e("fusionSdkPay exception=" + e.getMessage(), e);
                                    afterPaySDKFailed(code, e.getMessage());
                                    return;
                                }
                            } else {
                                //1018时根据need_relogin判断是否需要重新登录
                                if (code == 1018) {
                                    try {
                                        JSONObject payArgsObj = (JSONObject) map.get("pay_args");
                                        String payArgs = payArgsObj.toString();
                                        JSONObject jsPayArgs = new JSONObject(payArgs);
                                        // optInt yields 0 when need_relogin is missing, which
                                        // leads to the plain failure branch.
                                        int need_relogin = jsPayArgs.optInt("need_relogin");
                                        if (need_relogin == 1) {
                                            IAdapter adapter = AdapterManager.getAdapter();
                                            if (adapter != null) {
                                                FsOrderInfo fsOrderInfo = new FsOrderInfo();
                                                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                                                // The adapter's pay gets empty order and role
                                                // objects; the local gameRoleInfo here shadows the
                                                // method parameter, so only jsPayArgs carries the
                                                // server's data.
                                                adapter.pay(activity, fsOrderInfo, gameRoleInfo, jsPayArgs);
                                            }
                                        } else {
                                            afterPaySDKFailed(code, (String) map.get("msg"));
                                        }
                                    } catch (Exception e) {
                                        JyLog.e(e.getMessage());
                                        afterPaySDKFailed(code, e.getMessage());
                                    }
                                } else {
                                    afterPaySDKFailed(code, (String) map.get("msg"));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * SDK "支付"授权对象
     */
    private static String getAdapterPayTokens() {
        // Returns an empty string when no adapter is registered, so that case never yields null.
        IAdapter adapter = AdapterManager.getAdapter();
        String payTokens = "";
        if (adapter != null) {
            payTokens = adapter.getPayTokens();
        }
        return payTokens;
    }

    /**
     * 当前渠道为MSDK且支付授权对象中没有pfkey时，视为取消支付，改由适配器发起支付
     */
    private static boolean isCancelAuthorization4MSDK(Activity activity) {
        boolean isCancel = false;
        // Only the MSDK channel is checked; for any other channel the method returns false.
        if (FusionPlatform.SDK_MSDK.equals(FusionConfigHelper.getInstance().getSdkName())) {
            try {
                String payToken = getAdapterPayTokens();
                // Pay tokens that do not parse as JSON throw here; the exception is caught below
                // and logged, and false is returned so the normal request goes ahead.
                JSONObject jsTokenData = new JSONObject(payToken);
                JyLog.e(jsTokenData.toString());
                String pfkey = jsTokenData.optString("pfkey");
                // With no pfkey, the adapter gets a fixed request (need_pay 1, pay_gold 1, zoneid
                // "1") with empty order and role objects. True is returned even when no adapter
                // exists.
                if (TextUtils.isEmpty(pfkey)) {
                    JSONObject jsContent = new JSONObject();
                    jsContent.put("need_pay", 1);
                    jsContent.put("pay_gold", 1);
                    jsContent.put("zoneid", "1");
                    IAdapter adapter = AdapterManager.getAdapter();
                    if (adapter != null) {
                        adapter.pay(activity, new FsOrderInfo(), new GameRoleInfo(), jsContent);
                    }
                    isCancel = true;
                }
            } catch (Exception e) {
                JyLog.e(e.getMessage());
            }
        }
        return isCancel;
    }

    //第三方SDK直接支付
    private static void pay4ThirdSdk(Activity activity, FsPayParams fsPayParams, GameRoleInfo gameRoleInfo, String fsBillNo, JSONObject payActivateObj) {
        JyLog.i("pay4ThirdSdk");

        // optString returns an empty string for a missing field, so a missing fs_goods_id keeps
        // the game's goods id; e.g. fs_goods_id "g10" replaces fsPayParams goods id "p1".
        String fs_notify_url = payActivateObj.optString("fs_notify_url");
        String fs_goods_id = payActivateObj.optString("fs_goods_id");
        String goodsIdToUse = fsPayParams.getGoodsId();
        if (fs_goods_id != null && fs_goods_id.length() > 0) {
            goodsIdToUse = fs_goods_id;
        }
        JyLog.i("fsNotifyUrl=" + fs_notify_url);
        JyLog.i("fsBillNo=" + fsBillNo);
        JyLog.i("goodsId=" + goodsIdToUse);
        // The order combines the game's pay params with the server's bill number and notify URL;
        // pay4Adapter repeats the same cp ext, sandbox, gold rate and count copy, so a change to
        // the order fields must be made in both.
        FsOrderInfo fsOrderInfo = new FsOrderInfo(fsPayParams.getPayMoney(), fsPayParams.getGoodsName(), fsPayParams.getGoodsDesc(),
                goodsIdToUse, fsBillNo, fs_notify_url);
        fsOrderInfo.setCpExt(fsPayParams.getCpExt());
        fsOrderInfo.setIsSandbox(fsPayParams.getIsSandbox());
        fsOrderInfo.setExchangeGoldRate(fsPayParams.getExchangeGoldRate());
        fsOrderInfo.setGoodsCount(fsPayParams.getGoodsCount());
        // The whole server payload is passed on, so the third-party path can read its own fields
        // from it.
        ThirdSdkUtil.getInstance().pay3rdSdk(activity, fsOrderInfo, gameRoleInfo, payActivateObj);
    }

    //拥有自身SDK支付的渠道
    private static void pay4Adapter(Activity activity, String fsBillNo, JSONObject payActivateObj, FsPayParams fsPayParams, GameRoleInfo gameRoleInfo) {
        JyLog.i("pay4Adapter");

        // With no adapter registered nothing further happens, and no failure is reported to the
        // listener.
        IAdapter adapter = AdapterManager.getAdapter();
        if (adapter != null) {

            String fs_notify_url = payActivateObj.optString("fs_notify_url");
            JyLog.i("fsNotifyUrl=" + fs_notify_url);
            JyLog.i("fsBillNo=" + fsBillNo);
            // Same override rule as pay4ThirdSdk: a non-empty fs_goods_id from the server wins
            // over the game's goods id.
            String fs_goods_id = payActivateObj.optString("fs_goods_id");
            String goodsIdToUse = fsPayParams.getGoodsId();
            if (fs_goods_id != null && fs_goods_id.length() > 0) {
                goodsIdToUse = fs_goods_id;
            }
            FsOrderInfo fsOrderInfo = new FsOrderInfo(fsPayParams.getPayMoney(), fsPayParams.getGoodsName(), fsPayParams.getGoodsDesc(),
                    goodsIdToUse, fsBillNo, fs_notify_url);
            fsOrderInfo.setCpExt(fsPayParams.getCpExt());
            fsOrderInfo.setIsSandbox(fsPayParams.getIsSandbox());
            fsOrderInfo.setExchangeGoldRate(fsPayParams.getExchangeGoldRate());
            fsOrderInfo.setGoodsCount(fsPayParams.getGoodsCount());

            // The server payload becomes the adapter's payArgs argument.
            adapter.pay(activity, fsOrderInfo, gameRoleInfo, payActivateObj);
        }
    }

    /**
     * Splits the paydata array by paytype into one argument object per payment method. Entries
     * with an unknown paytype are ignored, and when a paytype repeats, the later entry replaces
     * the earlier one.
     */
    private static void pay4Oblelio(String fsBillNo, JSONObject payActivateObj) {
        AlipayPayArgs alipayArgs = null;
        YeepayPayArgs yeepayArgs = null;

        HeepayPayArgs heepayArgs = null;
        WftpayPayArgs wftpayArgs = null;
        AlipayWapPayArgs alipayWapPayArgs = null;
        HeepayH5PayArgs heepayH5Args = null;


        //按支付类型拆解支付数据
        JSONArray payData = payActivateObj.optJSONArray("paydata");
        // A missing or non-array paydata leaves every argument object null; MainPaymentActivity
        // still starts, carrying only weixinPayType and is_weixin_yeepay when they are present.
        if (payData != null) {
            for (int i = 0; i < payData.length(); i++) {
                JSONObject singlePayData = payData.optJSONObject(i);
                //获取每一个paytype
                String singlePayType = singlePayData.optString("paytype");

                // The checks are separate ifs, but the paytype strings all differ, so each entry
                // fills at most one argument object.
                if (singlePayType.equals(ALIPAY_JSON_TYPE)) {
                    String alipaysubject = singlePayData.optString("subject");
                    String alipaybody = singlePayData.optString("body");
                    String alipayrmb = singlePayData.optString("rmb");
                    String alipaynotifyurl = singlePayData.optString("notifyurl");
                    String alipayoutradeno = singlePayData.optString("outtradeNo");
                    String alipaypartner = singlePayData.optString("partner");
                    String alipaysellerid = singlePayData.optString("sellerid");
                    String alipaymyPrivateKey = singlePayData.optString("myprivateKey");
                    alipayArgs = new AlipayPayArgs(alipaysubject, alipaybody, alipayrmb, alipaynotifyurl, alipayoutradeno, alipaypartner, alipaysellerid, alipaymyPrivateKey);
                }
                if (singlePayType.equals(YEEPAY_JSON_TYPE)) {
                    String yeepayurl = singlePayData.optString("yeepayurl");
                    String yeepaysuccessurl = singlePayData.optString("yeepaysuccessurl");
                    yeepayArgs = new YeepayPayArgs(yeepayurl, yeepaysuccessurl);
                }
                // weixinheepay and weixinheepay2 read the same heepayUrl and heepaysuccessUrl
                // fields but fill different argument objects, which become different intent
                // extras.
                if (singlePayType.equals(WXHEEPAY_JSON_TYPE)) {
                    String heepayurl = singlePayData.optString("heepayUrl");
                    String heepaysuccessurl = singlePayData.optString("heepaysuccessUrl");
                    heepayArgs = new HeepayPayArgs(heepayurl, heepaysuccessurl);
                }
                if (singlePayType.equals(WXSWIFTPASSPAY_JSON_TYPE)) {
                    String swiftPayXmlStr = singlePayData.optString("swiftpassPayXml");
                    wftpayArgs = new WftpayPayArgs(swiftPayXmlStr);
                }
                if (singlePayType.equals(ALIPAY_WAP_JSON_TYPE)) {
                    String alipayWapUrl = singlePayData.optString("alipayWapUrl");
                    String alipaySuccessUrl = singlePayData.optString("alipaySuccessUrl");
                    alipayWapPayArgs = new AlipayWapPayArgs(alipayWapUrl, alipaySuccessUrl);
                }
                if (singlePayType.equals(WXHEEPAY_JSON_H5_TYPE)) {
                    String heepayurl = singlePayData.optString("heepayUrl");
                    String heepaysuccessurl = singlePayData.optString("heepaysuccessUrl");
                    heepayH5Args = new HeepayH5PayArgs(heepayurl, heepaysuccessurl);
                }
            }
        }
        // Both are read from the top-level payload, not from paydata; empty values are left out of
        // the intent.
        String weixinPayType = payActivateObj.optString("weixinPayType");
        String isUseYeepWXPay = payActivateObj.optString("is_weixin_yeepay");
        pay4OblelioByArgs(alipayArgs, yeepayArgs, heepayArgs,
                wftpayArgs, alipayWapPayArgs, heepayH5Args, weixinPayType, isUseYeepWXPay);
    }

    private static void pay4OblelioByArgs(AlipayPayArgs alipayArgs, YeepayPayArgs yeepayArgs,
                                         HeepayPayArgs heepayArgs, WftpayPayArgs wftpayArgs,
                                         AlipayWapPayArgs alipayWapPayArgs,
                                         HeepayH5PayArgs heepayH5Args, String weixinPayType, String isUseYeepWXPay) {

        // Extras are added only for methods that had a paydata entry, so a method that is not
        // offered adds no keys to the intent.
        Intent intent = new Intent();
        if (alipayArgs != null) {
            intent.putExtra("subject", alipayArgs.subject);
            intent.putExtra("body", alipayArgs.body);
            intent.putExtra("rmb", alipayArgs.rmb);
            intent.putExtra("notifyUrl", alipayArgs.notifyUrl);
            intent.putExtra("outTradeNo", alipayArgs.outTradeNo);
            intent.putExtra("partner", alipayArgs.partner);
            intent.putExtra("sellerID", alipayArgs.sellerID);
            intent.putExtra("myPrivateKey", alipayArgs.myPrivateKey);
        }
        if (yeepayArgs != null) {
            intent.putExtra("myYeePayUrl", yeepayArgs.myYeePayUrl);
            intent.putExtra("myYeePaySuccessUrl", yeepayArgs.myYeePaySuccessUrl);
        }
        if (heepayArgs != null) {
            intent.putExtra("heePayUrl", heepayArgs.heePayUrl);
            intent.putExtra("heePaySuccessUrl", heepayArgs.heePaySuccessUrl);
        }
        if (wftpayArgs != null) {
            intent.putExtra("swiftPassWXPayParams", wftpayArgs.swiftPassWXPayParams);
        }
        if (!TextUtils.isEmpty(weixinPayType)) {
            intent.putExtra("weixinPayType", weixinPayType);
        }
        if (!TextUtils.isEmpty(isUseYeepWXPay)) {
            intent.putExtra("isUseYeepWXPay", isUseYeepWXPay);
        }
        if (alipayWapPayArgs != null) {
            intent.putExtra("alipayWapUrl", alipayWapPayArgs.alipayWapUrl);
            intent.putExtra("alipaySuccessUrl", alipayWapPayArgs.alipaySuccessUrl);
        }
        if (heepayH5Args != null) {
            intent.putExtra("heePayH5Url", heepayH5Args.heePayH5Url);
            intent.putExtra("heePayH5SuccessUrl", heepayH5Args.heePayH5SuccessUrl);
        }
        // The activity starts from the stored activityInstance, not from the activity passed to
        // fusionSdkPay.
        intent.setClass(activityInstance, MainPaymentActivity.class);
        activityInstance.startActivity(intent);
    }

}
