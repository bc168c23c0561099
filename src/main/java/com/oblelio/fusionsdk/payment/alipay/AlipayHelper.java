/*
 * Joins the order fields into one quoted key=value string, signs it with the Base64 PKCS#8 private
 * key it receives, and appends the URL-encoded signature. The signed string goes to PayTask.payV2
 * on an RxJava io thread. The result is handled on the main thread by report, which also serves
 * the signing-failure path. report always dismisses the shared progress dialog, then tells the
 * FsListener kept by FsLocalSaveHelper, and on success closes the screens recorded in
 * PayActivityCollector.
 */
package com.oblelio.fusionsdk.payment.alipay;

import android.app.Activity;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.oblelio.fusionsdk.define.JySDKStateCode;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.payment.PayManagement;
import com.oblelio.fusionsdk.payment.jyoupay.PayActivityCollector;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.LoadingProgressDialog;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Native Alipay: the order string is signed (RSA, SHA1) with the merchant key it is given and
 * paid through the Alipay SDK off the main thread; the result reaches the game's FsListener.
 */
public class AlipayHelper {

    /**
     * Probes for PayTask by class name so callers can avoid the Alipay path when that library is
     * not packed into the app.
     */
    public static boolean checkCanUseNativeAli() {
        try {
            Class.forName("com.alipay.sdk.app.PayTask");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public void pay(String subject, String body, String rmb, String notifyUrl, String outTradeNo,
                    String partner, String sellerID, String privateKey) {
        // Read once at call time and captured by the lambda, so PayTask runs on whichever activity
        // PayManagement holds at this moment.
        final Activity activity = PayManagement.activityInstance;
        // Each value is wrapped in double quotes and joined with &. The signature covers exactly
        // this text, so field order and quoting here are part of what gets signed.
        String orderInfo = "partner=\"" + partner + "\"&seller_id=\"" + sellerID + "\"&out_trade_no=\"" + outTradeNo
                + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + rmb + "\"&notify_url=\""
                + notifyUrl + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        final String payInfo;
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            // A key that is not valid Base64 PKCS#8 RSA throws here and ends in the catch below.
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(orderInfo.getBytes("UTF-8"));
            String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
            // The Base64 signature may contain +, / and =, so it is URL-encoded before being
            // appended after the signed part.
            payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
        } catch (Exception e) {
            JyLog.e("alipay order not signed", e);
            // Any signing failure stops the payment before the SDK is called, still closing the
            // dialog through report.
            report(false, "支付宝订单签名失败");
            return;
        }
        // payV2 blocks while the Alipay screens run, hence the io thread. observeOn brings the
        // result back to the main thread for the dialog and listener.
        Observable.fromCallable(() -> new PayTask(activity).payV2(payInfo, true))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> result) {
                        // Only a resultStatus of "9000" counts as paid. Any other value, or a
                        // missing one, is reported as not completed.
                        report("9000".equals(result.get("resultStatus")), "支付宝支付未完成");
                    }
                });
    }

    /**
     * Without a listener the dialog is still dismissed, but the pay screens stay open and nothing
     * is reported.
     */
    private static void report(boolean paid, String msg) {
        LoadingProgressDialog.getInstance().disProgressDialog();
        FsListener listener = FsLocalSaveHelper.getInstance().getFsListener();
        if (listener == null) {
            return;
        }
        if (paid) {
            listener.onPaySuccess();
            PayActivityCollector.finishAll();
        } else {
            listener.onPayFailed(2, JySDKStateCode.JYSDK_PAY_FAIL, msg);
        }
    }
}
