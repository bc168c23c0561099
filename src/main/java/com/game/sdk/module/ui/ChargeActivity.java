/*
 * Runs one payment of the game. Opening the screen fetches the user's balances into ChargeView.
 * Picking a channel first creates the server order through PayRequest.requestPay, and the pay
 * token that comes back is then paid through the chosen channel: Alipay is handed to
 * AlipayActivity, platform coins are paid by a second request, and the WeChat channel fetches a
 * page that the wap pay library opens. Results go out through Util.onPayReqSuc and
 * Util.onPayReqFail, together with the order's money.
 */
package com.game.sdk.module.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.game.sdk.bean.SdkChannelMessage;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.account.AccountRequests;
import com.game.sdk.module.account.PayRequest;
import com.game.sdk.module.interfaceimpl.OnPayTypeListener;
import com.game.sdk.module.interfaceimpl.OnPaymentListener;
import com.game.sdk.module.pay.AlipayActivity;
import com.game.sdk.module.widget.ChargeView;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.ActivityTaskManager;
import com.game.sdk.utils.Util;
import com.melvetec.wappay.SyfPay;
import com.melvetec.wappay.interfaces.ISyfPayListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's pay screen for one order of the game: ChargeView shows the order, the user's balances
 * as the server reports them and the channels, and the chosen one pays it (Alipay, the WeChat
 * page, platform coins). Every outcome reaches paymentListener.
 */
public class ChargeActivity extends FragmentActivity implements OnPayTypeListener {
    /**
     * Static so that TQSDKManager.showPay can set it before this activity exists; each showPay
     * call replaces it.
     */
    public static OnPaymentListener paymentListener;
    private ChargeView chargeView;
    /**
     * The order amount from the "money" extra, or 0 when the extra is absent; it is passed with
     * every success and failure report.
     */
    private double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TQAppService.setScreenOrientation(this);
        ActivityTaskManager.getInstance().putActivity("ChargeActivity", this);
        money = getIntent().getDoubleExtra("money", 0);
        chargeView = new ChargeView(this, this);
        chargeView.setBackOnlist(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setContentView(chargeView.getContentView());
        // Balances are fetched again on each open, and a failed reply leaves the view unchanged.
        AccountRequests.getUserInfo(this, new NetCallBack() {
            @Override
            public void onInitSuccess(SdkResultCode result) {
                try {
                    // Reply fields "e" and "f" are integer balances, stored on TQAppService as
                    // strings so other screens see them too; if "f" is missing, ptb_count is
                    // already stored but neither view is updated.
                    JSONObject data = new JSONObject(result.data);
                    TQAppService.ptb_count = data.getInt("e") + "";
                    TQAppService.prob_count = data.getInt("f") + "";
                    chargeView.setPtb_value(TQAppService.ptb_count);
                    chargeView.setProb_value(TQAppService.prob_count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInitFail(SdkResultCode result) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; back reports the payment as failed through
        // Util.onPayReqFail with the order's money.
        Util.onPayReqFail("取消支付", money, this);
    }

    /**
     * The channel is the one ChargeView's row named (checkpay); the order is made for it first.
     */
    @Override
    public void OnPayType(SdkChannelMessage info) {
        // The channel is read once and captured, so the reply pays through the channel picked at
        // the time of the tap.
        final String channel = chargeView.checkpay;
        Intent intent = getIntent();
        // The int cast drops the fraction, so money 6.99 is sent as "6"; the game's billNo is sent
        // in the attach field.
        PayRequest.requestPay(channel, (int) money + "", intent.getStringExtra("goods"), intent.getStringExtra("desc"),
                intent.getStringExtra("billNo"), this, new NetCallBack() {
                    @Override
                    public void onInitSuccess(SdkResultCode result) {
                        try {
                            // Reply field "b" is the pay token; when it is missing, the payment is
                            // reported as failed instead of stopping silently.
                            pay(channel, new JSONObject(result.data).getString("b"));
                        } catch (JSONException e) {
                            Util.onPayReqFail("下单失败", money, ChargeActivity.this);
                        }
                    }

                    @Override
                    public void onInitFail(SdkResultCode result) {
                        // An order failure goes only to Util.showNetFailToast, not to
                        // onPayReqFail, and this code does not close the screen, so another
                        // channel can be tried.
                        Util.showNetFailToast(ChargeActivity.this, "下单失败", result);
                    }
                });
    }

    private void pay(String channel, String payToken) {
        // Only "alipay", "ptbpay" and "wx" are handled; with any other channel nothing more
        // happens after the order is made.
        if ("alipay".equals(channel)) {
            Intent intent = new Intent(this, AlipayActivity.class);
            intent.putExtra("money", money);
            intent.putExtra("pay_token", payToken);
            // "pay" is not "rechargePtb", the top-up type that PayRequest.requestAlipayCharge
            // checks to pick its service.
            intent.putExtra("pay_type", "pay");
            startActivity(intent);
        } else if ("ptbpay".equals(channel)) {
            // Coins are paid with a second signed request, and the server's msg becomes the result
            // text in both outcomes.
            PayRequest.requestPtbOrderPay(payToken, this, new NetCallBack() {
                @Override
                public void onInitSuccess(SdkResultCode result) {
                    Util.onPayReqSuc(result.msg, money, ChargeActivity.this);
                }

                @Override
                public void onInitFail(SdkResultCode result) {
                    Util.onPayReqFail(result.msg, money, ChargeActivity.this);
                }
            });
        } else if ("wx".equals(channel)) {
            PayRequest.requestSyfPay(payToken, this, new NetCallBack() {
                @Override
                public void onInitSuccess(SdkResultCode result) {
                    try {
                        // The "pay_url" page from the reply opens in the wap pay library, which
                        // reports back through wapListener below.
                        SyfPay.getIntance(ChargeActivity.this).toWapPay(new JSONObject(result.data).getString("pay_url"), wapListener);
                    } catch (JSONException e) {
                        Util.onPayReqFail("获取支付页面失败", money, ChargeActivity.this);
                    }
                }

                @Override
                public void onInitFail(SdkResultCode result) {
                    Util.onPayReqFail(result.msg, money, ChargeActivity.this);
                }
            });
        }
    }

    /**
     * Turns the library's three outcomes into the same success and failure reports; an error
     * passes on only its msg, not its code.
     */
    private final ISyfPayListener wapListener = new ISyfPayListener() {
        @Override
        public void onPaySuccess() {
            Util.onPayReqSuc("支付成功", money, ChargeActivity.this);
        }

        @Override
        public void onPayCancel() {
            Util.onPayReqFail("支付取消", money, ChargeActivity.this);
        }

        @Override
        public void onPayError(int code, String msg) {
            Util.onPayReqFail(msg, money, ChargeActivity.this);
        }
    };
}
