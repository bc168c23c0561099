/*
 * Routes a payment request, carried as string extras on an Intent, to one payment channel. alipay
 * picks either the native Alipay SDK or a WAP page in BlipayWapActivity. weixinPay picks Yeepay,
 * Heepay or SwiftPass from flags in the same Intent. Each entry point makes the tapped view
 * unclickable, then checks that the chosen channel's extras are non-empty; if any is missing, it
 * logs an error and starts nothing. The only state is the lazily created shared instance.
 */
package com.oblelio.fusionsdk.payment.jyoupay.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.oblelio.fusionsdk.define.FusionPlatform;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.payment.alipay.AlipayHelper;
import com.oblelio.fusionsdk.payment.jyoupay.BlipayWapActivity;
import com.oblelio.fusionsdk.payment.jyoupay.HeepayWXActivity;
import com.oblelio.fusionsdk.payment.jyoupay.YeepayActivity;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.LoadingProgressDialog;

import java.util.Iterator;
import java.util.Set;

/**
 * 支付工具类
 *
 */
public class JyPayHelper {
    /**
     * Created on the first getInstance call. The class keeps no other fields, so each call works
     * only on its arguments.
     */
    private static JyPayHelper instance;

    public static JyPayHelper getInstance() {
        if (instance == null) {
            instance = new JyPayHelper();
        }
        return instance;
    }

    /**
     * 支付宝支付
     *
     * @param activity
     * @param view
     * @param data
     */
    public void alipay(final Activity activity, View view, final Intent data) {
        // Both the native and the WAP extras are read here and made final, so the Runnable can
        // capture them. Which set is used is decided later, on the UI thread.
        final String subject = data.getStringExtra("subject");
        final String body = data.getStringExtra("body");
        final String rmb = data.getStringExtra("rmb");
        final String notifyUrl = data.getStringExtra("notifyUrl");
        final String outTradeNo = data.getStringExtra("outTradeNo");
        final String partner = data.getStringExtra("partner");
        final String sellerID = data.getStringExtra("sellerID");
        final String myPrivateKey = data.getStringExtra("myPrivateKey");
        final String alipaySuccessUrl = data.getStringExtra("alipaySuccessUrl");
        final String alipayWapUrl = data.getStringExtra("alipayWapUrl");
        // Disabled before any check, so a second tap cannot start another payment. Nothing in this
        // class makes the view clickable again, even when validation fails.
        view.setClickable(false);
        // With a null activity, the only effect is the disabled view.
        if (activity != null) {
            // Posted to the UI thread because every branch shows a dialog or a toast, or starts an
            // activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String sdkName = FusionConfigHelper.getInstance().getSdkName();
                    // Native payment needs the helper to report it usable and an SDK name other
                    // than YSDK and MSDK. For example, with sdkName equal to SDK_YSDK, the WAP
                    // branch runs even when native Alipay is available.
                    if (AlipayHelper.checkCanUseNativeAli()
                            && !FusionPlatform.SDK_YSDK.equals(sdkName)
                            && !FusionPlatform.SDK_MSDK.equals(sdkName)) {
                        // All eight values must be non-null and non-empty. If any one is missing,
                        // only a log line results, with no dialog and no payment.
                        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(body) ||
                                TextUtils.isEmpty(rmb) || TextUtils.isEmpty(notifyUrl)
                                || TextUtils.isEmpty(outTradeNo) || TextUtils.isEmpty(partner) ||
                                TextUtils.isEmpty(sellerID) || TextUtils.isEmpty(myPrivateKey)) {
                            JyLog.e("支付宝支付出错，参数不全，请检查支付宝参数");
                        } else {
                            // The progress dialog is shown before pay is called, so it is already
                            // visible while the payment starts.
                            LoadingProgressDialog.getInstance().showProgressDialog(activity);
                            AlipayHelper alipayHelper = new AlipayHelper();
                            alipayHelper.pay(subject, body, rmb, notifyUrl, outTradeNo, partner, sellerID, myPrivateKey);
                        }
                    } else {
                        // The WAP page needs both URLs. The native extras are not checked on this
                        // branch.
                        if (TextUtils.isEmpty(alipaySuccessUrl) || TextUtils.isEmpty(alipayWapUrl)) {
                            Toast.makeText(activity, "支付宝H5支付出错，请联系客服", Toast.LENGTH_LONG).show();
                            //错误code数据打印
                            Bundle alipayH5Bundle = data.getExtras();
                            // getExtras is null when the Intent carries no extras at all, and then
                            // nothing is logged.
                            if (alipayH5Bundle != null) {
                                Set<String> set = alipayH5Bundle.keySet();
                                Iterator iterator = set.iterator();
                                while (iterator.hasNext()) {
                                    // Only the keys are logged: the values may hold the
                                    // private key.
                                    String key = (String) iterator.next();
                                    JyLog.e("Alipay H5 error Bundle Content Key=" + key);
                                }
                            }
                        } else {
                            // Only the two URLs are forwarded, under the same extra names they
                            // arrived with.
                            Intent intent = new Intent(activity, BlipayWapActivity.class);
                            intent.putExtra("alipaySuccessUrl", alipaySuccessUrl);
                            intent.putExtra("alipayWapUrl", alipayWapUrl);
                            activity.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * 微信支付，易宝、汇付宝和威富通微信支付
     *
     * @param activity
     * @param view
     * @param data
     */
    public void weixinPay(final Activity activity, View view, Intent data) {
        // All channel extras are read up front; data must not be null. Any missing extra becomes
        // null, which the later isEmpty checks treat as absent.
        final String heePayUrl = data.getStringExtra("heePayUrl");
        final String heePaySuccessUrl = data.getStringExtra("heePaySuccessUrl");
        final String swiftPassWXPayParams = data.getStringExtra("swiftPassWXPayParams");
        final String weixinPayType = data.getStringExtra("weixinPayType");
        final String isUseYeepWXPay = data.getStringExtra("isUseYeepWXPay");
        final String heePayH5Url = data.getStringExtra("heePayH5Url");
        final String heePayH5SuccessUrl = data.getStringExtra("heePayH5SuccessUrl");
        view.setClickable(false);
        // A missing type stops everything, even when isUseYeepWXPay is "1".
        if (TextUtils.isEmpty(weixinPayType)) {
            JyLog.e("微信支付 未传递微信支付类型参数");
        } else {
            // The Yeepay flag overrides the type. For example, type "weixinheepay" with
            // isUseYeepWXPay "1" still goes to yeePay. Calling equals on the literal keeps a null
            // flag from throwing.
            if ("1".equals(isUseYeepWXPay)) {
                // The whole Intent is passed, because yeePay reads its own two extras from it.
                yeePay(activity, view, data);
            } else {
                // Exact, case-sensitive match. Any other non-empty type goes to SwiftPass.
                if (weixinPayType.equals("weixinheepay")) {//汇付宝微信支付
                    getInstance().heepayWXWapPay(activity, heePayUrl, heePaySuccessUrl, heePayH5Url, heePayH5SuccessUrl);
                } else {//威富通微信支付
                    getInstance().swiftPassWXPay(activity, swiftPassWXPayParams);
                }
            }
        }
    }

    /**
     * 易宝微信支付
     *
     * @param activity
     * @param view
     * @param data
     */
    public void yeePay(Activity activity, View view, Intent data) {
        String myYeePayUrl = data.getStringExtra("myYeePayUrl");
        String myYeePaySuccessUrl = data.getStringExtra("myYeePaySuccessUrl");
        view.setClickable(false);
        // Both URLs are required. If either is missing, the error is only logged and the view
        // stays disabled.
        if (TextUtils.isEmpty(myYeePayUrl) || TextUtils.isEmpty(myYeePaySuccessUrl)) {
            JyLog.e("易宝支付 参数不全，请检查参数");
        } else {
            Intent intent = new Intent();
            intent.putExtra("myYeePayUrl", myYeePayUrl);
            intent.putExtra("myYeePaySuccessUrl", myYeePaySuccessUrl);
            // The target class is set on the Intent after the extras, and then the activity is
            // started from the caller's activity.
            intent.setClass(activity, YeepayActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 威富通微信支付
     *
     * @param activity
     * @param swiftPassWXPayParams
     */
    public void swiftPassWXPay(Activity activity, String swiftPassWXPayParams) {
        // An empty string stops here. Otherwise the string goes unchanged to
        // SwiftPassWXPayHandler, which runs it in an AsyncTask and reports an empty result to the
        // FsListener as a failed payment.
        if (TextUtils.isEmpty(swiftPassWXPayParams)) {
            JyLog.e("威富通微信支付错误，参数不全，请检查威富通微信参数");
        } else {
            SwiftPassWXPayHandler.SwiftPassWXPay(activity, swiftPassWXPayParams);
        }
    }

    /**
     * 汇付宝微信H5支付
     *
     * @param activity
     * @param heePayUrl
     * @param heePaySuccessUrl
     * @param heePayH5Url
     * @param heePayH5SuccessUrl
     */
    public void heepayWXWapPay(Activity activity, String heePayUrl, String heePaySuccessUrl
            , String heePayH5Url, String heePayH5SuccessUrl) {
        // The H5 pair takes priority. When all four URLs are set, only the H5 pair is sent to
        // HeepayWXActivity.
        if (!TextUtils.isEmpty(heePayH5Url) && !TextUtils.isEmpty(heePayH5SuccessUrl)) {
            Intent intent = new Intent();
            intent.putExtra("heePayH5Url", heePayH5Url);
            intent.putExtra("heePayH5SuccessUrl", heePayH5SuccessUrl);
            intent.setClass(activity, HeepayWXActivity.class);
            activity.startActivity(intent);
        } else if (!TextUtils.isEmpty(heePayUrl) && !TextUtils.isEmpty(heePaySuccessUrl)) {
            // Reached only when the H5 pair is incomplete and both plain URLs are non-empty.
            Intent intent = new Intent();
            intent.putExtra("heepayUrl", heePayUrl);
            intent.putExtra("heePaySuccessUrl", heePaySuccessUrl);
            intent.setClass(activity, HeepayWXActivity.class);
            activity.startActivity(intent);
        } else {
            // Reached when neither pair is complete, for example an H5 URL without its success URL
            // and no plain URLs.
            JyLog.e("汇付宝微信支付错误，参数不全，请检查汇付宝微信参数");
        }
    }
}
