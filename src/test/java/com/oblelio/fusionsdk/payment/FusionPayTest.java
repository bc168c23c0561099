/*
 * Drives the fusion game's pay call through each pay type and channel served by the stub pay
 * server. Every test starts from the pay-centre type with five channels, then calls pay with one
 * fixed order and inspects the screen it opens. Pay screens are web or native pages found by view
 * tag. Their WebView results are simulated by calling the page client's callbacks, and outcomes
 * are judged from toasts and which activities finish.
 */
package com.oblelio.fusionsdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.SdkTestBase;
import com.game.sdk.module.ui.ChargeActivity;
import com.oblelio.fusionsdk.payment.jyoupay.BlipayWapActivity;
import com.oblelio.fusionsdk.payment.jyoupay.HeepayWXActivity;
import com.oblelio.fusionsdk.payment.jyoupay.MainPaymentActivity;
import com.oblelio.fusionsdk.payment.jyoupay.YeepayActivity;
import com.oblelio.h5arpg.x1.fusionlib.MainActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.FusionPayServer;
import x1.FusionSdkUtils;

public class FusionPayTest extends SdkTestBase {
    private MainActivity main;

    @Before
    public void openGame() throws Exception {
        // The server settings below are put back before each test, because tests change them.
        fusionServer.payType = FusionPayServer.PAY_CENTRE;
        fusionServer.aes = false;
        fusionServer.emptyArgs = false;
        fusionServer.refuseCode = 0;
        fusionServer.weixinPayType = "weixinheepay";
        fusionServer.payCentreChannels.clear();
        fusionServer.payCentreChannels.addAll(Arrays.asList("alipay", "alipaywap", "weixinheepay2", "weixinswiftpass", "yeepay"));
        main = launch().get();
        openGame(main);
    }

    private void pay() throws Exception {
        // A fee of 600 with exchange_gol 10 is shown as ￥6.0 and as a quantity of 60 (6 × 10).
        FusionSdkUtils.pay(new JSONObject().put("fee", 600).put("feename", "元宝").put("exchange_gol", 10)
                .put("cp_order_id", "cp-1").put("roleid", "r1").put("rolename", "勇者").put("serverid", 1)
                .put("servername", "一区").toString());
    }

    /**
     * The result type is inferred from the caller's variable, so a wrong screen fails with a cast
     * error.
     */
    private <T extends Activity> T payScreen() throws Exception {
        pay();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return nextStarted(main);
    }

    private static View tagged(Activity activity, String tag) {
        // Pay screens are looked up by tag rather than by resource id.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static String text(Activity activity, String tag) {
        return ((TextView) tagged(activity, tag)).getText().toString();
    }

    /** The page of a pay screen reaches the address url, as its WebView would report. */
    private static void pageFinished(WebView page, String url) {
        // Calls the page client's finish callback directly with a chosen URL, then idles so any
        // toast or finish it posts takes effect.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payCentreShowsTheGoodsAndTheChannelsWithPayData() throws Exception {
        MainPaymentActivity centre = payScreen();
        assertEquals("元宝", text(centre, "jy_paytype_product_tv"));
        assertEquals("数量：60", text(centre, "jy_paytype_number_tv"));
        assertEquals("总价：￥6.0", text(centre, "jy_paytype_value_tv"));
        assertTrue(tagged(centre, "jy_paytype_item_alipay").isShown());
        assertTrue(tagged(centre, "jy_paytype_item_wx").isShown());
        // With every channel offered, the "more" row is hidden. The action item reveals the bank
        // option.
        assertEquals(View.GONE, tagged(centre, "jy_paytype_item_more").getVisibility());
        tagged(centre, "jy_paytype_item_action").performClick();
        assertTrue(tagged(centre, "jy_paytype_item_bank").isShown());

        // Keeping only weixinheepay2 must hide the Alipay and bank options and leave only WeChat.
        fusionServer.payCentreChannels.retainAll(Arrays.asList("weixinheepay2"));
        centre = payScreen();
        assertEquals(View.GONE, tagged(centre, "jy_paytype_item_alipay").getVisibility());
        assertEquals(View.GONE, tagged(centre, "jy_paytype_item_bank").getVisibility());
        assertTrue(tagged(centre, "jy_paytype_item_wx").isShown());
    }

    @Test
    public void nativeAlipayEndsUnpaid() throws Exception {
        MainPaymentActivity centre = payScreen();
        tagged(centre, "jy_paytype_item_alipay").performClick();
        waitFor(() -> toastSeen("支付失败(2001) 支付宝支付未完成"));
    }

    @Test
    public void alipayPageReportsPaidAtItsSuccessAddress() throws Exception {
        MainPaymentActivity centre = payScreen();
        // Builds the Alipay web page directly with its two URL extras. A finish at the success URL
        // with TRADE_SUCCESS must close both this page and the pay centre.
        Intent intent = new Intent(centre, BlipayWapActivity.class);
        intent.putExtra("alipayWapUrl", fusionServer.base() + "alipaywap/FS1");
        intent.putExtra("alipaySuccessUrl", fusionServer.base() + "alipaywap/success");
        BlipayWapActivity page = Robolectric.buildActivity(BlipayWapActivity.class, intent).setup().get();
        WebView web = (WebView) tagged(page, "alipay_content_wv");
        assertEquals(fusionServer.base() + "alipaywap/FS1", shadowOf(web).getLastLoadedUrl());
        pageFinished(web, fusionServer.base() + "alipaywap/success?trade_status=TRADE_SUCCESS");
        assertTrue(toastSeen("支付成功"));
        assertTrue(centre.isFinishing());
        assertTrue(page.isFinishing());
    }

    private void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the WeChat package makes the app appear installed, so the WeChat option can
        // proceed to its pay page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void heepayWechatPageReportsPaidAtItsReturnAddress() throws Exception {
        installWechat();
        MainPaymentActivity centre = payScreen();
        tagged(centre, "jy_paytype_item_wx").performClick();
        HeepayWXActivity page = nextStarted(centre);
        WebView web = (WebView) tagged(page, "heepay_content_wv");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(fusionServer.base() + "heepay/FS"));
        // With activity checks on, starting an intent that nothing handles throws. The weixin:
        // link therefore fails, and the screen is expected to show its not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertTrue(toastSeen("亲，当前设备未安装微信，请安装后重试！"));
        // Reaching the return URL with result=1 then counts as paid and closes the pay centre.
        pageFinished(web, fusionServer.base() + "heepay/return?result=1");
        assertTrue(toastSeen("支付成功"));
        assertTrue(centre.isFinishing());
    }

    @Test
    public void swiftPassWechatEndsUnpaid() throws Exception {
        installWechat();
        fusionServer.weixinPayType = "weixinswiftpass";
        MainPaymentActivity centre = payScreen();
        tagged(centre, "jy_paytype_item_wx").performClick();
        waitFor(() -> toastSeen("支付失败(2001) 微信支付未完成"));
    }

    @Test
    public void yeepayPageReportsPaidAtItsSuccessAddress() throws Exception {
        MainPaymentActivity centre = payScreen();
        tagged(centre, "jy_paytype_item_action").performClick();
        tagged(centre, "jy_paytype_item_bank").performClick();
        YeepayActivity page = nextStarted(centre);
        WebView web = (WebView) tagged(page, "yeepay_content_wv");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(fusionServer.base() + "yeepay/FS"));
        pageFinished(web, fusionServer.base() + "yeepay/success?r1_Code=1");
        assertTrue(toastSeen("支付成功"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void adapterPayTypeOpensTheChannelsPayScreen() throws Exception {
        fusionServer.payType = FusionPayServer.ADAPTER;
        ChargeActivity charge = payScreen();
        // The adapter type opens the SDK's charge screen, which shows the same 600 fee as ￥6.00.
        assertEquals("￥6.00", ((TextView) view(charge, "order_count_tv")).getText().toString());
    }

    @Test
    public void thirdSdkPayTypePaysWithAlipayUnpaid() throws Exception {
        fusionServer.payType = FusionPayServer.THIRD_SDK;
        pay();
        waitFor(() -> toastSeen("支付失败(2001) 支付宝支付未完成"));
    }

    @Test
    public void refusalsReachTheGameWithTheServersMessage() throws Exception {
        // Three refusals run in order. Each must reach the game as a toast carrying the server's
        // code and message, including code 0 when the pay arguments come back empty.
        fusionServer.refuseCode = 1001;
        fusionServer.refuseMsg = "订单参数错误";
        pay();
        waitFor(() -> toastSeen("支付失败(1001) 订单参数错误"));

        fusionServer.refuseCode = 1018;
        fusionServer.refuseMsg = "登录已过期";
        fusionServer.needRelogin = false;
        pay();
        waitFor(() -> toastSeen("支付失败(1018) 登录已过期"));

        fusionServer.refuseCode = 0;
        fusionServer.emptyArgs = true;
        pay();
        waitFor(() -> toastSeen("支付失败(0) 充值API参数不能为空！"));
    }

    @Test
    public void aesPayArgsAreDecryptedAndUsed() throws Exception {
        // With AES on, the pay arguments arrive encrypted. The pay centre must still show the
        // channels and the same total.
        fusionServer.aes = true;
        MainPaymentActivity centre = payScreen();
        assertTrue(tagged(centre, "jy_paytype_item_alipay").isShown());
        assertEquals("总价：￥6.0", text(centre, "jy_paytype_value_tv"));
    }
}
