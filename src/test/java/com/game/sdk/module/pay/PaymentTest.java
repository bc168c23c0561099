/*
 * Robolectric tests of the payment screens, each starting from a freshly registered account logged
 * in through the login screen. showPay opens ChargeActivity for an order of 6 and records what the
 * game's payment listener hears. A test picks a channel by clicking its layout and checks the
 * outcome against the test server's balances and orders. The top-up tests start from
 * FloatActivity's recharge panel instead and choose between alipay, wechat and paypal.
 */
package com.game.sdk.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.game.sdk.SdkTestBase;
import com.game.sdk.bean.SdkPaymentCallbackInfo;
import com.game.sdk.bean.SdkPaymentErrorMsg;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.manager.TQSDKManager;
import com.game.sdk.module.interfaceimpl.OnPaymentListener;
import com.game.sdk.module.ui.ChargeActivity;
import com.game.sdk.module.ui.FloatActivity;
import com.game.sdk.network.NetCallBack;
import com.melvetec.wappay.SyfPay;
import com.melvetec.wappay.wap.SyfPayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.AccountServer;

public class PaymentTest extends SdkTestBase {
    private Activity game;
    private AccountServer.Account account;
    /**
     * paid and failed stay null until the listener fires, so tests wait for them to become
     * non-null.
     */
    private SdkPaymentCallbackInfo paid;
    private SdkPaymentErrorMsg failed;

    @Before
    public void logIn() throws Exception {
        // The nanoTime suffix makes it unlikely that a test reuses an account name already
        // registered on the shared server.
        String name = "pay" + System.nanoTime() % 100000;
        game = loggedInGame(name);
        account = accountServer.accounts.get(name);
    }

    private ChargeActivity showPay() throws Exception {
        // "6" is the amount that later shows as ￥6.00 and is taken from the coin balance in the
        // coin test.
        TQSDKManager.getInstance(game).showPay(game, "勇者", "r1", "6", "一区", "1", "60元宝", "花费6元获得60元宝", "",
                "FS0001", new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(SdkPaymentCallbackInfo info) {
                        paid = info;
                    }

                    @Override
                    public void paymentError(SdkPaymentErrorMsg errorMsg) {
                        failed = errorMsg;
                    }
                });
        // showPay starts ChargeActivity from the game screen; nextStarted creates and shows it.
        return nextStarted(game);
    }

    @Test
    public void orderShowsTheChannelsOfInitAndTheBalances() throws Exception {
        // Balances are set on the server's account before the screen opens, so the screen has to
        // fetch them.
        account.ptb = 20;
        account.prob = 3;
        ChargeActivity charge = showPay();
        // The coin balance fills in asynchronously, so the test waits for it before reading the
        // other fields.
        waitFor(() -> ((TextView) view(charge, "ptb_value")).getText().toString().equals("20"));
        assertEquals("3", ((TextView) view(charge, "prob_value")).getText().toString());
        assertEquals("￥6.00", ((TextView) view(charge, "order_count_tv")).getText().toString());
        assertEquals(account.username, ((TextView) view(charge, "user_name_tv")).getText().toString());
        // Three channel rows are shown, while paypal stays GONE on this order screen.
        assertTrue(view(charge, "ali_pay_layout").isShown());
        assertTrue(view(charge, "wx_pay_layout").isShown());
        assertTrue(view(charge, "ptb_pay_layout").isShown());
        assertEquals(View.GONE, view(charge, "paypal_pay_layout").getVisibility());
    }

    @Test
    public void alipayEndsUnpaid() throws Exception {
        ChargeActivity charge = showPay();
        click(charge, "ali_pay_layout");
        // The alipay screen starts some time after the click, hence the wait for a started
        // activity.
        waitFor(() -> shadowOf(charge).peekNextStartedActivity() != null);
        AlipayActivity alipay = nextStarted(charge);
        // The flow ends as a failure with the message 支付失败, and both the alipay and charge screens
        // close.
        waitFor(() -> failed != null);
        assertEquals("支付失败", failed.msg);
        assertNull(paid);
        assertTrue(alipay.isFinishing());
        assertTrue(charge.isFinishing());
    }

    @Test
    public void platformCoinsPayOnlyWhenTheBalanceCovers() throws Exception {
        // With 5 coins against an order of 6, the payment is refused and the balance stays at 5.
        account.ptb = 5;
        ChargeActivity charge = showPay();
        click(charge, "ptb_pay_layout");
        waitFor(() -> failed != null);
        assertEquals("C币余额不足", failed.msg);
        assertEquals(5, account.ptb);

        // With 10 coins the same order goes through: 10 − 6 leaves 4, and the listener gets money
        // 6.0.
        account.ptb = 10;
        charge = showPay();
        click(charge, "ptb_pay_layout");
        waitFor(() -> paid != null);
        assertEquals(6.0, paid.money, 0);
        assertEquals(4, account.ptb);
        assertTrue(charge.isFinishing());
    }

    @Test
    public void wechatOpensTheServersPayPage() throws Exception {
        ChargeActivity charge = showPay();
        click(charge, "wx_pay_layout");
        // The wechat page is started from the application context rather than the charge screen,
        // so the application's shadow is the one checked.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith("http://127.0.0.1:" + ACCOUNT_PORT + "/pay/syfpay/TQ"));
        // The url ends with the order number, and fetching it returns the server's page for that
        // order: amount 6, unpaid.
        assertTrue(fetch(url).contains("订单 " + url.substring(url.lastIndexOf('/') + 1) + "，金额 6 元，未支付"));
        SyfPayActivity page = Robolectric.buildActivity(SyfPayActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) view(page, "syf_layout")).getChildAt(0);
        // The WebView's key listener is read by reflection from its listener info so that keys can
        // be fed to it directly.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(web, "getListenerInfo"),
                "mOnKeyListener");
        // Enter is ignored: no failure is reported and the page stays open.
        keys.onKey(web, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertNull(failed);
        assertFalse(page.isFinishing());
        // Back cancels: the listener hears 支付取消 and the page closes.
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("支付取消", failed.msg);
        assertTrue(page.isFinishing());

        // A page started straight through SyfPay, with no charge screen, still closes from its
        // back button.
        SyfPay.getIntance(game).toWapPay(url);
        SyfPayActivity unheard = Robolectric.buildActivity(SyfPayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        click(unheard, "syf_back");
        assertTrue(unheard.isFinishing());
    }

    /**
     * Opens the floating menu and its recharge panel, where every top-up test starts.
     */
    private FloatActivity openRecharge() throws Exception {
        FloatActivity menu = Robolectric.buildActivity(FloatActivity.class).setup().get();
        click(menu, "recharge_layout");
        return menu;
    }

    @Test
    public void topUpWithWechatLoadsThePayPage() throws Exception {
        FloatActivity menu = openRecharge();
        // With the panel's preselected channel, commit loads the server's pay page into the
        // panel's own WebView instead of starting a new screen.
        click(menu, "commit_bt");
        WebView page = (WebView) view(menu, "webview");
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/pay/ysfpay/TQ"));
        // checkActivities(true) makes starting an intent that nothing resolves fail. The web
        // client therefore handles the weixin link itself and shows a toast saying wechat must be
        // installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1"));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topUpWithAlipayEndsUnpaid() throws Exception {
        FloatActivity menu = openRecharge();
        ((RadioButton) view(menu, "recharge_ali_rb")).setChecked(true);
        // Picking the 500 preset creates a top-up order of 500 on the server, and the alipay
        // screen closes after the failure toast.
        click(menu, "fiveHundred_rb");
        click(menu, "commit_bt");
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        AlipayActivity alipay = nextStarted(menu);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(alipay.isFinishing());
        AccountServer.Order order = accountServer.orders.values().iterator().next();
        assertEquals(500, order.amount);
        assertTrue(order.topUp);

        accountServer.orders.clear();
        // A typed amount replaces the preset. The last text, 1000, is what the next order carries.
        type(menu, "recharge_count_et", "88");
        type(menu, "recharge_count_et", "1000");
        click(menu, "commit_bt");
        waitFor(() -> !accountServer.orders.isEmpty());
        assertEquals(1000, accountServer.orders.values().iterator().next().amount);
    }

    @Test
    public void topUpWithPaypalTakesTheCurrency() throws Exception {
        FloatActivity menu = openRecharge();
        ((RadioButton) view(menu, "recharge_paypal_rb")).setChecked(true);
        assertTrue(view(menu, "paypal_layout").isShown());
        // Choosing USD passes the currency and an amount_rate of 14.00 to PaypalActivity.
        click(menu, "usd_layout");
        click(menu, "commit_bt");
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals("USD", intent.getStringExtra("paypal_type"));
        assertEquals("14.00", intent.getStringExtra("amount_rate"));
        PaypalActivity paypal = Robolectric.buildActivity(PaypalActivity.class, intent).setup().get();
        // The screen finishes on its own with the retry toast. A canceled result is then delivered
        // to the finished screen.
        waitFor(() -> paypal.isFinishing());
        assertEquals("支付失败,请重新尝试", ShadowToast.getTextOfLatestToast());
        paypal.onActivityResult(1, Activity.RESULT_CANCELED, null);

        ShadowToast.reset();
        // Without pay_token the screen finishes during setup and shows the same toast.
        intent.removeExtra("pay_token");
        PaypalActivity noToken = Robolectric.buildActivity(PaypalActivity.class, intent).setup().get();
        assertTrue(noToken.isFinishing());
        assertEquals("支付失败,请重新尝试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topUpRefusesNoAmountOrNoChannelBeforeSending() throws Exception {
        FloatActivity menu = openRecharge();
        ((RadioButton) view(menu, "recharge_ali_rb")).setChecked(true);
        // An empty amount is refused with a toast before any order is sent.
        type(menu, "recharge_count_et", "");
        click(menu, "commit_bt");
        assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());

        // After bfbpay is dropped from the channel types, a freshly opened panel commits with no
        // channel and gets the choose-a-channel toast. Neither case reaches the server.
        TQAppService.channelType.remove("bfbpay");
        menu = openRecharge();
        click(menu, "commit_bt");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertTrue(accountServer.orders.isEmpty());
    }

    @Test
    public void roleReportIsStoredByTheServer() throws Exception {
        // A one-slot array lets the anonymous callback hand back the result the test waits on.
        SdkResultCode[] result = new SdkResultCode[1];
        TQSDKManager.getInstance(game).uploadRoleInfo(game, new String[]{"1001", account.memId + "", "一区", "1",
                "勇者", "r1", "公会", "30"}, new NetCallBack() {
            @Override
            public void onInitSuccess(SdkResultCode resultCode) {
                result[0] = resultCode;
            }

            @Override
            public void onInitFail(SdkResultCode resultCode) {
                result[0] = resultCode;
            }
        });
        waitFor(() -> result[0] != null);
        assertEquals(200, result[0].code);
        // The server stores the reported role, so its name and level are read back from the
        // account's roles.
        JSONObject role = account.roles.getJSONObject(0);
        assertEquals("勇者", role.getString("role_name"));
        assertEquals("30", role.getString("role_level"));
    }
}
