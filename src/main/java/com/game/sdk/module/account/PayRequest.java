package com.game.sdk.module.account;

import android.content.Context;

import com.game.sdk.api.PayApi;
import com.game.sdk.bean.SdkParamJson;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.widget.LoadingDialog;
import com.game.sdk.network.BaseObservable;
import com.game.sdk.network.BaseObserver;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.NetworkImpl;
import com.game.sdk.utils.DataSafeUtil;

import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * Builds and sends the payment requests: an order of the game and how it is paid, and the
 * platform-coin top-ups. Like AccountRequests, each request is signed, passed through
 * NetworkImpl.addVersionAndPackage and answered to the caller's NetCallBack.
 */
public class PayRequest {

    /**
     * The user's signing fields; params_key is added by signed() after the request's own fields.
     */
    static SdkParamJson userParams(String action) {
        // Needs a logged-in user; with userinfo null this throws NullPointerException.
        SdkParamJson json = new SdkParamJson();
        json.setAppid(TQAppService.appid);
        json.setUserid(TQAppService.userinfo.mem_id);
        json.setUser_token(TQAppService.userinfo.user_token);
        json.setCode(DataSafeUtil.code + "");
        json.setClient_id(TQAppService.clientId + "");
        // The token is bound to the action name and the current time, so every request gets a new
        // one.
        json.setApi_token(DataSafeUtil.getApiToken(action, System.currentTimeMillis(), TQAppService.clientKey));
        return json;
    }

    static String signed(SdkParamJson json) {
        // The key is computed over the fields set so far. Every field must be set before signed(),
        // or it is not covered.
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), TQAppService.clientKey));
        JSONObject params = json.buildParams();
        // Both flags are true for payments, unlike the role upload.
        NetworkImpl.addVersionAndPackage(params, true, true);
        return params.toString();
    }

    /**
     * False, with nothing sent, when there is no network; else the loading dialog is up.
     */
    static boolean start(Context context) {
        if (!NetworkImpl.isNetWorkConnetedToast(context)) {
            return false;
        }
        // Requests can chain, for example an order followed by its coin payment. Showing the
        // dialog only when none is up keeps it to one.
        if (!LoadingDialog.isShowing()) {
            LoadingDialog.showDialog(context, "loading...");
        }
        return true;
    }

    static void send(Observable<JSONObject> request, Context context, NetCallBack callBack) {
        BaseObservable.addSubscription(request).subscribe(new BaseObserver<>(context, true, true, callBack));
    }

    /**
     * Makes the server's order for a payment of the game; the reply holds its id ("a") and pay
     * token ("b").
     */
    public static void requestPay(String payway, String amount, String productName, String productDesc,
                                  String attach, Context context, NetCallBack callBack) {
        // With no network, callBack is never called.
        if (!start(context)) return;
        SdkParamJson json = userParams("pay");
        json.setPayway(payway);
        json.setAmount(amount);
        json.setProductname(productName);
        json.setProductdesc(productDesc);
        json.setAttach(attach);
        json.setRole(TQAppService.role_name);
        json.setServer(TQAppService.server_name);
        json.setServer_id(TQAppService.server_id);
        json.setRole_id(TQAppService.role_id);
        send(PayApi.payService(signed(json)), context, callBack);
    }

    /**
     * Pays the order of payToken with the user's platform coins.
     */
    public static void requestPtbOrderPay(String payToken, Context context, NetCallBack callBack) {
        if (!start(context)) return;
        SdkParamJson json = userParams("payPtb");
        json.setPay_token(payToken);
        send(PayApi.payPtbService(signed(json)), context, callBack);
    }

    /**
     * The WeChat pay page ("pay_url") of the order of payToken.
     */
    public static void requestSyfPay(String payToken, Context context, NetCallBack callBack) {
        if (!start(context)) return;
        SdkParamJson json = userParams("syfpay");
        json.setPay_token(payToken);
        send(PayApi.chargerMelveTecService(signed(json)), context, callBack);
    }

    /**
     * The Alipay order string ("b") of an order ("rechargePtb": a top-up) and its id ("a").
     */
    public static void requestAlipayCharge(String memId, String userToken, String amount, String realAmount,
                                           String payToken, String payType, Context context, NetCallBack callBack) {
        if (!start(context)) return;
        SdkParamJson json = userParams("alipay");
        // These replace the logged-in user's id and token that userParams set. Because they are
        // set before signed(), the key covers them.
        json.setUserid(memId);
        json.setUser_token(userToken);
        json.setAmount(amount);
        json.setRealAmount(realAmount);
        json.setPay_token(payToken);
        String params = signed(json);
        // "rechargePtb" picks the top-up service. Any other value, null included, picks the
        // game-order service.
        send("rechargePtb".equals(payType) ? PayApi.chargerZifubaoPtbService(params) : PayApi.chargerZifubaoService(params),
                context, callBack);
    }

    /**
     * A platform-coin top-up paid with Alipay: the reply holds the pay id ("a"), order ("b") and
     * pay token ("c").
     */
    public static void requestPtbPay(String memId, String amount, Context context, NetCallBack callBack) {
        if (!start(context)) return;
        SdkParamJson json = userParams("ptbpay");
        json.setUserid(memId);
        json.setAmount(amount);
        // The payway is fixed: a top-up through this call is always Alipay.
        json.setPayway("alipay");
        send(PayApi.chargerPtbService(signed(json)), context, callBack);
    }

    /**
     * A platform-coin top-up paid with PayPal in the given currency: the reply holds the Braintree
     * authorization ("b"), the order ("c") and the amount in that currency ("d").
     */
    public static void requestPaypalCharge(String currency, String amount, String memId, String userToken,
                                           Context context, NetCallBack callBack) {
        if (!start(context)) return;
        SdkParamJson json = userParams("paypal");
        json.setUserid(memId);
        json.setUser_token(userToken);
        json.setAmount(amount);
        json.setPayway("paypal");
        // The currency travels in the ptbnum_yxbnum field.
        json.setPtbnum_yxbnum(currency);
        send(PayApi.chargerPaypalService(signed(json)), context, callBack);
    }

    /**
     * Settles a PayPal top-up with the nonce Braintree gave.
     */
    public static void requestPaypalTransaction(String amount, String nonce, String orderId, String currency,
                                                String payToken, Context context, NetCallBack callBack) {
        if (!start(context)) return;
        SdkParamJson json = userParams("transaction");
        json.setAmount(amount);
        // The Braintree nonce travels in the sendcode field.
        json.setSendcode(nonce);
        json.setOrderid(orderId);
        json.setPtbnum_yxbnum(currency);
        json.setPay_token(payToken);
        send(PayApi.chargerPaypalTransactionService(signed(json)), context, callBack);
    }
}
