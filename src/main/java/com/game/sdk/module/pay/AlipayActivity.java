/*
 * Runs an Alipay payment from a blank screen. onCreate reads the pay type, amount and pay token
 * from its intent and calls aliPay, which asks the server through PayRequest for an order. The
 * reply's JSON field "b" goes to payTaskWithOrderInfo, which calls the Alipay SDK on a new thread
 * and posts the result map to the main-thread handler. The handler turns the result status into a
 * message: for pay type "rechargePtb" it shows a toast and finishes, and for other types it hands
 * the message and amount to Util. Request or parse failures show a toast and finish.
 */
package com.game.sdk.module.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.base.BaseActivity;
import com.game.sdk.bean.SdkPayResult;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.account.PayRequest;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.ToastUtil;
import com.game.sdk.utils.Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayActivity extends BaseActivity {

    /**
     * Tags messages that carry an Alipay result map; a message with any other what falls to the
     * handler's default branch.
     */
    private static final int SDK_PAY_FLAG = 1000;

    /**
     * The intent must supply it non-null, because every handler branch calls
     * pay_type.equals("rechargePtb"), which throws on null.
     */
    private String pay_type;
    /**
     * Amount from the "money" extra, 0 if absent; aliPay sends it as text, so 6 becomes "6.0".
     */
    private double charge_money;
    private String pay_token;
    private Context mContext;
    private String order_id;
    private String order_info;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    SdkPayResult payResult = new SdkPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功

                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The "rechargePtb" type closes itself after a toast; every other type
                        // passes the message, amount and this activity to Util instead.
                        if(pay_type.equals("rechargePtb")){
                            ToastUtil.getInstance(AlipayActivity.this,"订单支付成功").show();
                            finish();
                        }else{
                            Util.onPayReqSuc("订单支付成功",charge_money,AlipayActivity.this);
                        }
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000” 代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            //这里是支付结果确认中状态
                            if(pay_type.equals("rechargePtb")){
                                ToastUtil.getInstance(AlipayActivity.this, "支付结果带确认中").show();
                                finish();
                            }else{
                                // For types other than "rechargePtb", a pending "8000" result is
                                // reported through the failure helper, not the success one.
                                Util.onPayReqFail("支付结果带确认中",charge_money,AlipayActivity.this);
                            }
                        } else {
                            //其他值就是支付失败啦
                            if(pay_type.equals("rechargePtb")){
                                ToastUtil.getInstance(AlipayActivity.this, "支付失败").show();
                                finish();
                            }else{
                                Util.onPayReqFail("支付失败",charge_money,AlipayActivity.this);
                            }
                        }
                    }
                    break;
                }
                default:
                    if(pay_type.equals("rechargePtb")){
                        ToastUtil.getInstance(AlipayActivity.this, "支付取消或者支付过程供遇到的问题,中断了支付").show();
                        finish();
                    }else{
                        Util.onPayReqFail("支付取消或者支付过程供遇到的问题,中断了支付",charge_money,AlipayActivity.this);
                    }
                    break;
            }
        }
    };


    private void payTaskWithOrderInfo(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow returns, which is why it runs on its own
                // thread and not on the main one.
                PayTask alipay = new PayTask(AlipayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Log.i("msp", result.toString());

                // Sending the result through the handler moves its processing back onto the main
                // thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 请求Ali支付
     */
    public void aliPay() {
        // The member id and token are read from TQAppService.userinfo, so userinfo must be set
        // before this call; the amount is sent twice as the same string.
        PayRequest.requestAlipayCharge(
                TQAppService.userinfo.mem_id,
                TQAppService.userinfo.user_token,
                charge_money + "",
                charge_money + "",
                pay_token,
                pay_type,
                mContext,
                new NetCallBack() {
                    @Override
                    public void onInitFail(SdkResultCode result) {
                        Util.showNetFailToast(mContext, "请求Ali支付失败", result);
                        finish();
                        Logger.msg("onInitFail: " + result.toString());
                    }

                    @Override
                    public void onInitSuccess(SdkResultCode result) {
                        // On success, data must be JSON whose string fields "a" and "b" hold the
                        // order id and the order info for Alipay. A missing field throws
                        // JSONException, which ends in the same toast-and-finish as a failed
                        // request.
                        String data = result.data;
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                order_id = jsonObject.getString("a");
                                order_info = jsonObject.getString("b");
                                payTaskWithOrderInfo(order_info);
                            } catch (JSONException e) {
                                Util.showNetFailToast(mContext, "请求Ali支付失败", result);
                                finish();
                                e.printStackTrace();
                            }
                        } else {
                            Util.showNetFailToast(mContext, "请求Ali支付失败", result);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = AlipayActivity.this;
        // The layout id is looked up by name at runtime through MResource.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View aliPayView = inflater.inflate(MResource.getIdByName(this, "layout", "sdk_pay_null"), null);
        setContentView(aliPayView);//设置界面显示内容
        Intent intent = getIntent();
        pay_type = intent.getStringExtra("pay_type");
        charge_money = intent.getDoubleExtra("money", 0);
        pay_token = intent.getStringExtra("pay_token");
        // Runs last because the request callbacks read pay_type, charge_money and pay_token, which
        // are set just above.
        aliPay();//调用支付宝支付

    }
}
