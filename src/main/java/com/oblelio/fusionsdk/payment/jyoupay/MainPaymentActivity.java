/*
 * Shows a payment-method chooser for one order and starts the chosen payment. onCreate keeps the
 * launching Intent, fills in the product name, quantity and total, and hides each method row whose
 * order extras are missing. A click hands that same Intent and the tapped row to JyPayHelper. A
 * result returned through onActivityResult is reported to the FsListener saved in
 * FsLocalSaveHelper. Every pay screen registers with PayActivityCollector, so a success or a back
 * press closes the whole flow at once.
 */
package com.oblelio.fusionsdk.payment.jyoupay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.fusionsdk.define.FusionPlatform;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.helper.JyGameHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.payment.PayManagement;
import com.oblelio.fusionsdk.payment.jyoupay.utils.JyPayHelper;
import com.oblelio.fusionsdk.resource.base.BaseActivity;
import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.resource.utils.ResourceString;
import com.oblelio.fusionsdk.resource.utils.ResourceUtils;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;
import com.oblelio.fusionsdk.util.LoadingProgressDialog;

public class MainPaymentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The launching Intent, kept whole so each click passes the same order extras to JyPayHelper.
     */
    private Intent payInfoIntent;
    /**
     * Always this activity; it is handed to helpers and dialogs as the Context or activity.
     */
    private MainPaymentActivity instance;
    private LinearLayout aliPayLayout, weixinPayLayout, bankPayLayout, cardPayLayout,
            morePayLayout, actionLayout;
    private TextView payActionDownTextView, productTextView, numberTextView, valueTextView,
            exchangeTextView;
    private ImageView alipayImageView, wxImageView, bankImageView, cardImageView;
    private ImageView alipayRightView, wxRightView, bankRightView, cardRightView;
    /**
     * Read once in onCreate; it may be null, in which case afterPaySDK only logs an error.
     */
    private FsListener fsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two calls below write to view fields that initView assigns, so those fields must
        // already be set when they run.
        super.onCreate(savedInstanceState, "jy_act_mainpay_layout");
        // Registered so that PayActivityCollector.finishAll, called on success or back press,
        // closes this screen along with the other pay screens.
        PayActivityCollector.addActivity(this);
        this.instance = this;
        this.payInfoIntent = this.getIntent();
        this.fsListener = FsLocalSaveHelper.getInstance().getFsListener();
        // 设置产品信息
        setProductInfo(payInfoIntent);
        // 判断是否展示支付方式
        isShowPayLayout(payInfoIntent);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Views are found by tag, not by id. A tag absent from the layout leaves its field null,
        // and the setOnClickListener calls below would then throw.
        weixinPayLayout = (LinearLayout) view
                .findViewWithTag("jy_paytype_item_wx");
        bankPayLayout = (LinearLayout) view
                .findViewWithTag("jy_paytype_item_bank");
        aliPayLayout = (LinearLayout) view
                .findViewWithTag("jy_paytype_item_alipay");
        cardPayLayout = (LinearLayout) view
                .findViewWithTag("jy_paytype_item_card");
        // morePayLayout gets no click listener of its own; it only becomes visible through a click
        // on actionLayout.
        morePayLayout = (LinearLayout) view
                .findViewWithTag("jy_paytype_item_more");
        actionLayout = (LinearLayout) view.findViewWithTag("jy_paytype_item_action");
        payActionDownTextView = (TextView) view.findViewWithTag("jy_paytype_action_down_tv");
        productTextView = (TextView) view.findViewWithTag("jy_paytype_product_tv");
        numberTextView = (TextView) view.findViewWithTag("jy_paytype_number_tv");
        valueTextView = (TextView) view.findViewWithTag("jy_paytype_value_tv");
        exchangeTextView = (TextView) view.findViewWithTag("jy_paytype_exchange_tv");
        alipayImageView = (ImageView) view.findViewWithTag("jy_paytype_alipay_logo_iv");
        wxImageView = (ImageView) view.findViewWithTag("jy_paytype_item_wx_logo_iv");
        bankImageView = (ImageView) view.findViewWithTag("jy_paytype_item_bank_logo_iv");
        cardImageView = (ImageView) view.findViewWithTag("jy_paytype_item_card_logo_iv");
        alipayRightView = (ImageView) view.findViewWithTag("jy_paytype_alipay_go_iv");
        wxRightView = (ImageView) view.findViewWithTag("jy_paytype_item_wx_go_iv");
        bankRightView = (ImageView) view.findViewWithTag("jy_paytype_item_bank_go_iv");
        cardRightView = (ImageView) view.findViewWithTag("jy_paytype_item_card_go_iv");
        weixinPayLayout.setOnClickListener(this);
        bankPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        cardPayLayout.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
    }

    @Override
    public void setViewStyle() {
        super.setViewStyle();
        // Each method row gets its own logo and the same trailing arrow image.
        this.setImageViewSrc(alipayImageView, "jy_pay_alipay_bg");
        this.setImageViewSrc(wxImageView, "jy_pay_wx_bg");
        this.setImageViewSrc(bankImageView, "jy_pay_bank_bg");
        this.setImageViewSrc(cardImageView, "jy_pay_card_bg");
        this.setImageViewSrc(alipayRightView, "jy_pay_back_bg");
        this.setImageViewSrc(wxRightView, "jy_pay_back_bg");
        this.setImageViewSrc(bankRightView, "jy_pay_back_bg");
        this.setImageViewSrc(cardRightView, "jy_pay_back_bg");
        ResourceUtils.setBackground(aliPayLayout,
                crMgmt.getStatusDrawable("abc_list_pressed_holo", "abc_list_pressed_holo_light", true));
        ResourceUtils.setBackground(weixinPayLayout,
                crMgmt.getStatusDrawable("abc_list_pressed_holo", "abc_list_pressed_holo_light", true));
        ResourceUtils.setBackground(bankPayLayout,
                crMgmt.getStatusDrawable("abc_list_pressed_holo", "abc_list_pressed_holo_light", true));
        ResourceUtils.setBackground(cardPayLayout,
                crMgmt.getStatusDrawable("abc_list_pressed_holo", "abc_list_pressed_holo_light", true));
        // The expand prompt shows the jy_pay_msg_down text with an image on its right.
        setTextViewDrawableRight(instance, payActionDownTextView, ResourceString.getString("jy_pay_msg_down"), "jy_pay_more_bg1");
    }

    private void setTextViewDrawableRight(Context context, TextView textView, String msg, String drawable) {
        textView.setText(msg);
        textView.setSingleLine(true);
        Drawable d = CustomResourceMgmt.getInstance(context).getDrawable(drawable, false);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; left at zero bounds, the image would not show.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        textView.setCompoundDrawables(null, null, d, null);
    }

    private void setProductInfo(Intent intent) {
        // The price arrives as a string extra. The name and rate default to 元宝 and 10 when no
        // FsPayParams has been saved.
        String price = intent.getStringExtra("rmb");
        String name = "元宝";
        String rate = "10";
        FsPayParams params = FsLocalSaveHelper.getInstance().getFsPayParams();
        if (params != null) {
            name = params.getGoodsName();
            rate = String.valueOf(params.getExchangeGoldRate());
        }
        int gold = 0;
        // Quantity is price times rate, truncated by the int cast. An rmb of 6 at rate 10 gives
        // 60; 0.99 gives about 9.9 and so 9. An empty or missing price leaves 0, and a non-numeric
        // one makes parseFloat throw.
        if (!TextUtils.isEmpty(price)) {
            gold = (int) (Float.parseFloat(price) * Integer.parseInt(rate));
        }
        productTextView.setText(name);
        setPromptMsg(numberTextView, "数量：", String.valueOf(gold));
        setPromptMsg(valueTextView, "总价：", "￥" + price);
        // With the defaults this reads (1元=10元宝).
        exchangeTextView.setText("(1元=" + rate + name + ")");
    }
    /**
     * 拼接前缀与后缀并显示，后缀部分标红
     *
     * @param promptTextView
     * @param prefix
     * @param suffix
     */
    private void setPromptMsg(TextView promptTextView, String prefix, String suffix) {
        // Nothing is set when either part is empty, so the view keeps its old text. For example,
        // prefix 数量： (3 chars) plus suffix 60 gives 数量：60, and red covers characters 3 to 5, which
        // is the suffix only.
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(suffix)) {
            // 记录前缀个数
            int prefixNumber = prefix.toCharArray().length;
            // 添加所有String 数组
            StringBuffer buffer = new StringBuffer();
            buffer.append(prefix);
            buffer.append(suffix);
            // 将String 转换为char[]数组
            char[] temp = buffer.toString().toCharArray();
            SpannableStringBuilder style = new SpannableStringBuilder(buffer.toString());
            // 设置文字插入部分的颜色
            style.setSpan(new ForegroundColorSpan(Color.RED), prefixNumber, temp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            promptTextView.setText(style);
        }
    }

    /**
     * Rows are only ever hidden here, never shown, so each one keeps its layout visibility unless
     * its parameters are incomplete.
     */
    private void isShowPayLayout(Intent intent) {
        String mySubject = intent.getStringExtra("subject");
        String myBody = intent.getStringExtra("body");
        String notifyUrl = intent.getStringExtra("notifyUrl");
        String outTradeNo = intent.getStringExtra("outTradeNo");
        String partner = intent.getStringExtra("partner");
        String sellerID = intent.getStringExtra("sellerID");
        String myPrivateKey = intent.getStringExtra("myPrivateKey");
        // 检测易宝支付参数
        String YeePayUrl = intent.getStringExtra("myYeePayUrl");
        String YeePaySuccessUrl = intent.getStringExtra("myYeePaySuccessUrl");
        // 检测heePay支付参数
        String HeePayUrl = intent.getStringExtra("heePayUrl");
        String HeePaySuccessUrl = intent.getStringExtra("heePaySuccessUrl");
        // 检测威富通支付
        String SwiftPassWXPayParams = intent.getStringExtra("swiftPassWXPayParams");
        // 检测heePay H5支付参数
        String HeePayH5Url = intent.getStringExtra("heePayH5Url");
        String HeePayH5SuccessUrl = intent.getStringExtra("heePayH5SuccessUrl");
        // The aliPay row needs all seven of these extras; any one that is empty hides it.
        if (TextUtils.isEmpty(mySubject) || TextUtils.isEmpty(myBody)
                || TextUtils.isEmpty(notifyUrl)
                || TextUtils.isEmpty(outTradeNo) || TextUtils.isEmpty(partner)
                || TextUtils.isEmpty(sellerID)
                || TextUtils.isEmpty(myPrivateKey)) {
            aliPayLayout.setVisibility(View.GONE);
        }
        // Bank and card share the YeePay URLs, so both rows are hidden if either URL is empty.
        if (TextUtils.isEmpty(YeePayUrl) || TextUtils.isEmpty(YeePaySuccessUrl)) {
            bankPayLayout.setVisibility(View.GONE);
            cardPayLayout.setVisibility(View.GONE);
        }
        // The weixin row is hidden only when all five of its possible extras are empty; any single
        // one keeps it.
        if (TextUtils.isEmpty(HeePayUrl) && TextUtils.isEmpty(HeePaySuccessUrl) && TextUtils.isEmpty(SwiftPassWXPayParams) && TextUtils.isEmpty(HeePayH5Url) && TextUtils.isEmpty(HeePayH5SuccessUrl)) {
            weixinPayLayout.setVisibility(View.GONE);
        }
        // Under the YSDK or MSDK platform, the aliPay row also needs the wap and success URLs.
        // This check can only hide the row further, never bring it back.
        if (FusionPlatform.SDK_YSDK.equals(FusionConfigHelper.getInstance().getSdkName()) || FusionPlatform.SDK_MSDK.equals(FusionConfigHelper.getInstance().getSdkName())) {
            String alipaySuccessUrl = intent.getStringExtra("alipaySuccessUrl");
            String alipayWapUrl = intent.getStringExtra("alipayWapUrl");
            if (TextUtils.isEmpty(alipaySuccessUrl) || TextUtils.isEmpty(alipayWapUrl)) {
                aliPayLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the resultCode extra decides the outcome; the requestCode and resultCode arguments
        // are not checked. With null data nothing happens, not even the super call.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String pay_result = bundle != null ? bundle.getString("resultCode") : null;
            // Matches success in any letter case. Any other result only shows a tip and does not
            // call onPayFailed.
            if (!TextUtils.isEmpty(pay_result)
                    && pay_result.equalsIgnoreCase("success")) {
                JyUtil.showTip(this, "恭喜，支付成功！");
                afterPaySDK(true, 0, "");
                // Once the listener has been told, every registered pay screen is closed, this one
                // included.
                PayActivityCollector.finishAll();
            } else {
                JyUtil.showTip(this, "订单未支付");
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs on each onResume, so all four rows can be tapped again after the screen returns. The
     * rows are handed to JyPayHelper with each click.
     */
    private void restoreViewClickable() {
        aliPayLayout.setClickable(true);
        weixinPayLayout.setClickable(true);
        bankPayLayout.setClickable(true);
        cardPayLayout.setClickable(true);
    }

    /**
     * Forwards the outcome to the saved listener. A failure is reported with 2 as the first
     * argument, followed by the code and message.
     */
    private void afterPaySDK(boolean result, int code, String msg) {
        if (fsListener != null) {
            if (result) {
                fsListener.onPaySuccess();
            } else {
                fsListener.onPayFailed(2, code, msg);
            }
        } else {
            JyLog.e("afterPaySDK，未设置SDK支付监听器,无法回调支付结果");
        }
    }

    @Override
    public void onClick(View view) {
        // These are separate ifs, but a view can match at most one of the compared fields.
        if (view == aliPayLayout) {
            JyPayHelper.getInstance().alipay(instance, aliPayLayout, payInfoIntent);
        }
        if (view == weixinPayLayout) {
            // The weixin row first checks that the package named by PayManagement.WXPackageName is
            // installed; if not, it only shows a dialog.
            if (!JyGameHelper.hasInstallApk(this, PayManagement.WXPackageName)) {
                JyUtil.showDefaultDialog(instance, "提示",
                        "请先安装微信!");
            } else {
                JyPayHelper.getInstance().weixinPay(instance, weixinPayLayout, payInfoIntent);
            }

        }
        if (view == bankPayLayout) {
            // Bank and card both go through yeePay with the same Intent; only the row passed
            // differs.
            JyPayHelper.getInstance().yeePay(instance, bankPayLayout, payInfoIntent);
        }
        if (view == cardPayLayout) {
            JyPayHelper.getInstance().yeePay(instance, cardPayLayout, payInfoIntent);
        }
        if (view == actionLayout) {
            // The expand works one way only: showing morePayLayout also hides the prompt, and
            // nothing here collapses it again.
            if (morePayLayout.getVisibility() == View.GONE) {
                morePayLayout.setVisibility(View.VISIBLE);
                payActionDownTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press closes the whole pay flow and is consumed. Repeats
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            PayActivityCollector.finishAll();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        restoreViewClickable();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is a shared instance, so it is dismissed here rather than left up
        // after this screen is gone.
        LoadingProgressDialog.getInstance().disProgressDialog();
        // Unregisters this screen so later finishAll calls no longer reach it.
        PayActivityCollector.removeActivity(this);
    }
}
