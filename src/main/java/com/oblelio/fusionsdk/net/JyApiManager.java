/*
 * Builds the JSON body on the calling thread from the config, pay params, role info and channel
 * pay tokens. It then posts the body on an RxJava io thread and delivers the parsed reply to the
 * callback on the main thread. request catches every Exception, so network, body and JSON failures
 * become a map with code -1 and a message. A reply needs only code; the other keys fall back to
 * defaults.
 */
package com.oblelio.fusionsdk.net;

import android.app.Activity;

import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.inf.ApiPayRequestCallback;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The fusion pay server, at fssdk_config's api_url: it makes the order of a payment and says how
 * to pay it. Its answer reaches the callback on the main thread.
 */
public class JyApiManager {
    private static final JyApiManager instance = new JyApiManager();
    private final OkHttpClient client = new OkHttpClient();

    public static JyApiManager getInstance() {
        return instance;
    }

    public void callPayRequest(Activity activity, final String fsBillNo, FsPayParams payParams, GameRoleInfo roleInfo,
                               String payTokens, final ApiPayRequestCallback callback) {
        // The body is built before the thread switch, so getPlatformTag may read the config asset
        // here, on the caller's thread.
        final JSONObject body = new JSONObject();
        FusionConfigHelper config = FusionConfigHelper.getInstance();
        try {
            // app_id comes from fssdk_config's sdk_params and is "" when absent. A null value,
            // such as a missing sdk_name or an unset cp_ext, makes org.json leave that key out of
            // the body.
            body.put("fs_bill_no", fsBillNo).put("app_id", config.getSdkParam("app_id"))
                    .put("platform_tag", config.getPlatformTag(activity)).put("sdk_name", config.getSdkName())
                    .put("pay_money", payParams.getPayMoney()).put("goods_id", payParams.getGoodsId())
                    .put("goods_name", payParams.getGoodsName()).put("goods_desc", payParams.getGoodsDesc())
                    .put("cp_order_id", payParams.getCpOrderId()).put("cp_notify_url", payParams.getCpNotifyUrl())
                    .put("cp_ext", payParams.getCpExt()).put("exchange_gold_rate", payParams.getExchangeGoldRate())
                    .put("role_id", roleInfo.getRoleID()).put("role_name", roleInfo.getRoleName())
                    .put("server_id", roleInfo.getServerID()).put("server_name", roleInfo.getServerName())
                    .put("pay_tokens", payTokens);
        } catch (Exception e) {
            // Android's put throws only for a non-finite double or a null key, so a NaN or
            // infinite pay_money reaches the caller as an unchecked exception.
            throw new IllegalStateException(e);
        }
        // fromCallable runs request on an io thread and emits its single map. observeOn then moves
        // delivery to the main thread, so the callback may update views.
        Observable.fromCallable(() -> request(body, fsBillNo))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, Object>>() {
                    @Override
                    public void accept(Map<String, Object> map) {
                        callback.onPayRequestCallback(map);
                    }
                });
    }

    private Map<String, Object> request(JSONObject body, String fsBillNo) {
        Map<String, Object> map = new HashMap<>();
        try {
            // api_url and "api/pay" are joined with no separator, so the base must end in a slash.
            // For example, "pay/" gives "pay/api/pay".
            Request request = new Request.Builder().url(FusionConfigHelper.getInstance().getApiUrl() + "api/pay")
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
            // try-with-resources closes the response and its connection even when parsing the
            // reply fails.
            try (Response response = client.newCall(request).execute()) {
                // The HTTP status is not checked. Any body is parsed as JSON, and a non-JSON body
                // ends in the catch below.
                JSONObject reply = new JSONObject(response.body().string());
                // getInt makes code mandatory: a reply without it throws, and the result becomes
                // code -1.
                map.put("code", reply.getInt("code"));
                map.put("msg", reply.optString("msg"));
                map.put("pay_type", reply.optInt("pay_type"));
                map.put("enc_type", reply.optString("enc_type"));
                // When the server omits a bill number, the one the client sent is kept.
                map.put("fs_bill_no", reply.optString("fs_bill_no", fsBillNo));
                // opt keeps pay_args as whatever JSON type the server sent, or null when it is
                // absent.
                map.put("pay_args", reply.opt("pay_args"));
            }
        } catch (Exception e) {
            // The failure map carries only code and msg, so a reader of pay_type or fs_bill_no
            // gets null.
            map.put("code", -1);
            map.put("msg", "支付请求失败：" + e.getMessage());
        }
        return map;
    }
}
