/*
 * Runs a C-coin recharge screen hosted by FloatActivity, where the user picks an amount (one of
 * six preset buttons or a typed value), a payment channel and, for PayPal, a currency. Which
 * channels appear depends on substrings of TQAppService.channelType. The click and change handlers
 * write the shared fields rechargeCount, rechargeType and paypal_type, and the commit button reads
 * them. The "wx" flow loads a returned pay_url into the embedded WebView, whose client passes
 * weixin pay links to an external app. The "ali" and "paypal" flows request an order first and
 * then start AlipayActivity or PaypalActivity with the ids taken from the response.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.account.AccountRequests;
import com.game.sdk.module.account.PayRequest;
import com.game.sdk.module.pay.AlipayActivity;
import com.game.sdk.module.pay.PaypalActivity;
import com.game.sdk.module.widget.LoadingDialog;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.ToastUtil;
import com.game.sdk.utils.Util;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every clickable view. It matches the clicked view's id against each field in
 * turn, so a new clickable view must be registered in initView and given a branch here.
 */
public class FloatRechargeFragment extends Fragment implements View.OnClickListener {

    protected LayoutInflater inflater;

    /**
     * Host activity, set in onAttach. It resolves resources by name, shows toasts, starts the
     * payment activities and, on back, swaps the fragment.
     */
    private Activity activity;

    private RelativeLayout float_back;

    private TextView title_tv;

    private Button fiveThousand_rb;
    private Button threeThousand_rb;
    private Button twoThousand_rb;
    private Button oneThousand_rb;
    private Button fiveHundred_rb;
    private Button oneHundred_rb;

    private RadioGroup recharge_type_rg;
    private EditText recharge_count_et;
    private RadioButton recharge_wx_rb;
    private RadioButton recharge_ali_rb;
    private RadioButton recharge_paypal_rb;

    private LinearLayout paypal_layout;
    private RelativeLayout hkd_layout;
    private RelativeLayout mop_layout;
    private RelativeLayout twd_layout;

    private RelativeLayout sgd_layout;

    private RelativeLayout usd_layout;
    private ImageView hkd_check;
    private ImageView mop_check;
    private ImageView twd_check;
    private ImageView sgd_check;
    private ImageView usd_check;

    private WebView webView;

    private Button commit_bt;

    /**
     * Holds "wx", "ali" or "paypal" once a channel is chosen. The empty string means none has been
     * picked yet, and commit then only shows a toast.
     */
    private String rechargeType = "";

    /**
     * Rate string from the PayPal charge response. It is passed through unchanged to
     * PaypalActivity.
     */
    protected String amount_rate;

    /**
     * Preset amounts by index, 0 to 5, in the same order as the six preset buttons, from
     * oneHundred_rb to fiveThousand_rb. initView and rechargeCountView both rely on this order.
     */
    private  String[] rechargeCountArray = {"100","500","1000","2000","3000","5000"};

    /**
     * List view of the presets, so the text watcher can test a typed value with contains().
     */
    private List<String> rechargeCountList;
    /**
     * Amount sent on commit, kept as the string the user sees. It starts as "0" and initView
     * replaces it with "100" before the screen is shown.
     */
    private String rechargeCount = "0";

    private View view;



    /**
     * Currency code sent with a PayPal charge, one of HKD, MOP, TWD, SGD or USD. Picking the
     * paypal channel always sets it to HKD first, so it is set before the paypal flow can run.
     */
    protected String paypal_type;

    /**
     * Written only from the Alipay order response (key "a"). No shown code reads it.
     */
    protected String pay_id;

    protected String order_id;

    /**
     * Token from whichever order request succeeded last. The Alipay response stores key "c" here
     * and the PayPal response stores key "b".
     */
    protected String pay_token;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FloatActivity. Any other context makes this cast throw
        // ClassCastException when the fragment attaches.
        activity = (FloatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is found by name through MResource and inflated with the activity's own
        // inflater. The passed-in inflater is ignored and there is no parent container.
        LayoutInflater layoutInflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(MResource.getIdByName(activity,"layout","float_recharge_fragment"),null);
        // A clickable root consumes touches on empty areas, so they don't fall through to views
        // underneath the fragment.
        view.setClickable(true);
        initView();
        return view;
    }

    private void initView() {
        // Arrays.asList gives a fixed-size view over rechargeCountArray, used only for contains
        // lookups.
        rechargeCountList = Arrays.asList(rechargeCountArray);

        float_back = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "float_back"));

        title_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "title_tv"));
        title_tv.setText("充值C币");

        float_back.setVisibility(View.VISIBLE);
        float_back.setOnClickListener(this);

        oneHundred_rb = (Button) view.findViewById(MResource.getIdByName(activity, "id", "oneHundred_rb"));
        webView = (WebView) view.findViewById(MResource.getIdByName(activity, "id", "webview"));

        fiveHundred_rb = (Button) view.findViewById(MResource.getIdByName(activity, "id", "fiveHundred_rb"));

        oneThousand_rb = (Button) view.findViewById(MResource.getIdByName(activity, "id", "oneThousand_rb"));

        twoThousand_rb = (Button) view.findViewById(MResource.getIdByName(activity, "id", "twoThousand_rb"));

        threeThousand_rb = (Button) view.findViewById(MResource.getIdByName(activity, "id", "threeThousand_rb"));

        fiveThousand_rb = (Button) view.findViewById(MResource.getIdByName(activity, "id", "fiveThousand_rb"));

        recharge_type_rg = (RadioGroup) view.findViewById(MResource.getIdByName(activity, "id", "recharge_type_rg"));

        recharge_count_et = (EditText) view.findViewById(MResource.getIdByName(activity, "id", "recharge_count_et"));

        recharge_wx_rb = (RadioButton) view.findViewById(MResource.getIdByName(activity, "id", "recharge_wx_rb"));
        recharge_ali_rb = (RadioButton) view.findViewById(MResource.getIdByName(activity, "id", "recharge_ali_rb"));
        recharge_paypal_rb = (RadioButton) view.findViewById(MResource.getIdByName(activity, "id", "recharge_paypal_rb"));


        paypal_layout = (LinearLayout) view.findViewById(MResource.getIdByName(activity,"id","paypal_layout"));
        hkd_layout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity,"id","hkd_layout"));
        mop_layout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity,"id","mop_layout"));
        twd_layout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity,"id","twd_layout"));
        sgd_layout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity,"id","sgd_layout"));
        usd_layout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity,"id","usd_layout"));
        hkd_check = (ImageView) view.findViewById(MResource.getIdByName(activity,"id","hkd_check"));
        mop_check = (ImageView) view.findViewById(MResource.getIdByName(activity,"id","mop_check"));
        twd_check = (ImageView) view.findViewById(MResource.getIdByName(activity,"id","twd_check"));
        sgd_check = (ImageView) view.findViewById(MResource.getIdByName(activity,"id","sgd_check"));
        usd_check = (ImageView) view.findViewById(MResource.getIdByName(activity,"id","usd_check"));

        commit_bt = (Button) view.findViewById(MResource.getIdByName(activity, "id", "commit_bt"));
        commit_bt.setOnClickListener(this);

        // Button labels come from the same array that rechargeCountView reads amounts from, so
        // each label always matches the amount it selects.
        oneHundred_rb.setText(rechargeCountArray[0]);
        fiveHundred_rb.setText(rechargeCountArray[1]);
        oneThousand_rb.setText(rechargeCountArray[2]);
        twoThousand_rb.setText(rechargeCountArray[3]);
        threeThousand_rb.setText(rechargeCountArray[4]);
        fiveThousand_rb.setText(rechargeCountArray[5]);

        oneHundred_rb.setOnClickListener(this);
        fiveHundred_rb.setOnClickListener(this);
        oneThousand_rb.setOnClickListener(this);
        twoThousand_rb.setOnClickListener(this);
        threeThousand_rb.setOnClickListener(this);
        fiveThousand_rb.setOnClickListener(this);

        // The currency rows act as buttons. onClick sends each one to choosePaypalType.
        hkd_layout.setOnClickListener(this);
        mop_layout.setOnClickListener(this);
        twd_layout.setOnClickListener(this);
        sgd_layout.setOnClickListener(this);
        usd_layout.setOnClickListener(this);


        // Runs before the TextWatcher is added, so its setText("100") triggers no callback. It
        // leaves the 100 button highlighted and rechargeCount at "100".
        rechargeCountView(oneHundred_rb.getId());

        // Plain substring tests on channelType, so one string can turn on several channels. Only
        // the wx channel is preselected, and only when "bfbpay" is present. Otherwise rechargeType
        // stays "" until the user taps a radio button.
        if(TQAppService.channelType.contains("bfbpay")){
            recharge_wx_rb.setVisibility(View.VISIBLE);
            rechargeTypeView(recharge_wx_rb.getId());
        }else {
            recharge_wx_rb.setVisibility(View.GONE);
        }
        if(TQAppService.channelType.contains("alipay")){
            recharge_ali_rb.setVisibility(View.VISIBLE);
        }else {
            recharge_ali_rb.setVisibility(View.GONE);
        }

        if(TQAppService.channelType.contains("paypal")){
            recharge_paypal_rb.setVisibility(View.VISIBLE);
        }else {
            recharge_paypal_rb.setVisibility(View.GONE);
        }

        // Every change of the checked radio button goes through rechargeTypeView, which also shows
        // or hides the PayPal currency panel.
        recharge_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                rechargeTypeView(checkedId);
            }
        });

        // Still set before the watcher is attached, so no callback fires. The field starts showing
        // "100".
        recharge_count_et.setText(rechargeCount);
        recharge_count_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // a typed amount that matches no preset button deselects all of them
                if(!rechargeCountList.contains(s.toString())){
                    rechargeCountView(0);
                }else {
                    rechargeCount = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Applies an amount choice. It first resets all six preset buttons to unselected with
     * color_252525 text, then highlights the one whose id matches and copies its preset into
     * rechargeCount. Example: tapping the 500 button gives fiveHundred_rb selected with white
     * text, rechargeCount "500", and the field set to "500".
     */
    private void rechargeCountView(int id) {
        oneHundred_rb.setTextColor(ContextCompat.getColor(activity,MResource.getIdByName(activity,"color","color_252525")));
        oneHundred_rb.setSelected(false);

        fiveHundred_rb.setTextColor(ContextCompat.getColor(activity,MResource.getIdByName(activity,"color","color_252525")));
        fiveHundred_rb.setSelected(false);

        oneThousand_rb.setTextColor(ContextCompat.getColor(activity,MResource.getIdByName(activity,"color","color_252525")));
        oneThousand_rb.setSelected(false);

        twoThousand_rb.setTextColor(ContextCompat.getColor(activity,MResource.getIdByName(activity,"color","color_252525")));
        twoThousand_rb.setSelected(false);

        threeThousand_rb.setTextColor(ContextCompat.getColor(activity,MResource.getIdByName(activity,"color","color_252525")));
        threeThousand_rb.setSelected(false);

        fiveThousand_rb.setTextColor(ContextCompat.getColor(activity,MResource.getIdByName(activity,"color","color_252525")));
        fiveThousand_rb.setSelected(false);

        // At most one branch matches. For id 0, none does, so all six buttons stay deselected.
        if(oneHundred_rb.getId()==id){
            oneHundred_rb.setTextColor(ContextCompat.getColor(activity,MResource.getIdByName(activity,"color","color_white")));
            oneHundred_rb.setSelected(true);
            rechargeCount = rechargeCountArray[0];
        }else if(fiveHundred_rb.getId()==id){
            fiveHundred_rb.setTextColor(ContextCompat.getColor(activity,MResource.getIdByName(activity,"color","color_white")));
            fiveHundred_rb.setSelected(true);
            rechargeCount = rechargeCountArray[1];
        }else if(oneThousand_rb.getId()==id){
            oneThousand_rb.setTextColor(ContextCompat.getColor(activity,MResource.getIdByName(activity,"color","color_white")));
            oneThousand_rb.setSelected(true);
            rechargeCount = rechargeCountArray[2];
        }else if(twoThousand_rb.getId()==id){
            twoThousand_rb.setTextColor(ContextCompat.getColor(activity,MResource.getIdByName(activity,"color","color_white")));
            twoThousand_rb.setSelected(true);
            rechargeCount = rechargeCountArray[3];
        }else if(threeThousand_rb.getId()==id){
            threeThousand_rb.setTextColor(ContextCompat.getColor(activity,MResource.getIdByName(activity,"color","color_white")));
            threeThousand_rb.setSelected(true);
            rechargeCount = rechargeCountArray[4];
        }else if(fiveThousand_rb.getId()==id){
            fiveThousand_rb.setTextColor(ContextCompat.getColor(activity,MResource.getIdByName(activity,"color","color_white")));
            fiveThousand_rb.setSelected(true);
            rechargeCount = rechargeCountArray[5];
        }

        // id 0 stands for a custom amount taken from the input field
        if(id == 0){
            rechargeCount = recharge_count_et.getText().toString().trim();
        }else {
            // This setText re-enters onTextChanged. The value is always a preset, so that call
            // only sets the same amount again.
            recharge_count_et.setText(rechargeCount);
        }

    }

    /**
     * Turns a checked radio id into rechargeType and its selected state. If the id matches none of
     * the three buttons, all are deselected but rechargeType keeps its previous value.
     */
    private void rechargeTypeView(int checkedId) {
        recharge_wx_rb.setSelected(false);
        recharge_ali_rb.setSelected(false);
        recharge_paypal_rb.setSelected(false);
        if(recharge_wx_rb.getId()==checkedId){
            recharge_wx_rb.setSelected(true);
            rechargeType = "wx";
        }else if(recharge_ali_rb.getId()==checkedId){
            recharge_ali_rb.setSelected(true);
            rechargeType = "ali";
        }else if(recharge_paypal_rb.getId()==checkedId){
            recharge_paypal_rb.setSelected(true);
            rechargeType = "paypal";
        }

        // Runs after every change, so leaving PayPal hides the currency panel and returning to it
        // resets the currency.
        isPaypalView(rechargeType);
    }

    private void isPaypalView(String type) {
        if(type.equals("paypal")){
            // Each switch to PayPal forces HKD, discarding any earlier currency choice.
            choosePaypalType(hkd_layout.getId());
            paypal_layout.setVisibility(View.VISIBLE);
        }else{
            paypal_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Back replaces this screen with FloatAccountFragment through the host's
        // replaceFragment(0, ...).
        if(float_back!=null && v.getId()==float_back.getId()){
            FloatActivity floatActivity = (FloatActivity) activity;
            floatActivity.replaceFragment(0, new FloatAccountFragment());
        }else if(commit_bt!=null && v.getId()==commit_bt.getId()){
            // No channel chosen yet, so nothing is requested.
            if(rechargeType.equals("")){
                ToastUtil.getInstance(activity,"请选择支付方式").show();
            }else if(rechargeType.equals("wx")){
                // This branch sends rechargeCount unchecked, unlike the "ali" branch. A failed
                // request shows nothing to the user.
                AccountRequests.requestYsePtb(TQAppService.userinfo.mem_id, rechargeCount, activity, new NetCallBack() {
                    @Override
                    public void onInitSuccess(SdkResultCode sdkResultCode) {
                        // The response data must be JSON with a "pay_url" string. If the key is
                        // missing, the JSONException path shows a failure toast and loads nothing.
                        String result = sdkResultCode.data;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String url = jsonObject.getString("pay_url");
                            // JavaScript and the custom client are set just before loading, so the
                            // first navigation of the pay page already goes through
                            // MyWebViewClient.
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.setWebViewClient(new MyWebViewClient());
                            webView.loadUrl(url);
                            // The loading dialog stays up until MyWebViewClient's first URL
                            // override dismisses it.
                            if(!LoadingDialog.isShowing()){
                                LoadingDialog.showDialog(activity,"正在支付");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.getInstance(activity, "发起支付失败").show();
                        }

                    }

                    @Override
                    public void onInitFail(SdkResultCode sdkResultCode) {

                    }
                });

            }else if(rechargeType.equals("ali")){
                // The Alipay flow validates the amount before any request.
                payPrepare();
            }else if(rechargeType.equals("paypal")){
                // paypal_type is already set here, because choosing the paypal channel ran
                // choosePaypalType.
                paypalPrepare();
            }
        }else if(oneHundred_rb!=null && v.getId()==oneHundred_rb.getId()){
            rechargeCountView(oneHundred_rb.getId());
        }else if(fiveHundred_rb!=null && v.getId()==fiveHundred_rb.getId()){
            rechargeCountView(fiveHundred_rb.getId());
        }else if(oneThousand_rb!=null && v.getId()==oneThousand_rb.getId()){
            rechargeCountView(oneThousand_rb.getId());
        }else if(twoThousand_rb!=null && v.getId()==twoThousand_rb.getId()){
            rechargeCountView(twoThousand_rb.getId());
        }else if(threeThousand_rb!=null && v.getId()==threeThousand_rb.getId()){
            rechargeCountView(threeThousand_rb.getId());
        }else if(fiveThousand_rb!=null && v.getId()==fiveThousand_rb.getId()){
            rechargeCountView(fiveThousand_rb.getId());
        }else if(hkd_layout!=null && v.getId()==hkd_layout.getId()){
            choosePaypalType(hkd_layout.getId());
        }else if(mop_layout!=null && v.getId()==mop_layout.getId()){
            choosePaypalType(mop_layout.getId());
        }else if(twd_layout!=null && v.getId()==twd_layout.getId()){
            choosePaypalType(twd_layout.getId());
        }else if(sgd_layout!=null && v.getId()==sgd_layout.getId()){
            choosePaypalType(sgd_layout.getId());
        }else if(usd_layout!=null && v.getId()==usd_layout.getId()){
            choosePaypalType(usd_layout.getId());
        }
    }

    /**
     * Shows a check mark on exactly one currency row and records its code. All five marks are
     * hidden first. An id that matches no row leaves them all hidden and keeps the previous
     * paypal_type.
     */
    private void choosePaypalType(int id) {
        hkd_check.setVisibility(View.INVISIBLE);
        mop_check.setVisibility(View.INVISIBLE);
        twd_check.setVisibility(View.INVISIBLE);
        sgd_check.setVisibility(View.INVISIBLE);
        usd_check.setVisibility(View.INVISIBLE);

        if(hkd_layout.getId()==id){
            paypal_type = "HKD";
            hkd_check.setVisibility(View.VISIBLE);
        }else if(mop_layout.getId()==id){
            paypal_type = "MOP";
            mop_check.setVisibility(View.VISIBLE);
        }else if(twd_layout.getId()==id){
            paypal_type = "TWD";
            twd_check.setVisibility(View.VISIBLE);
        }else if(sgd_layout.getId()==id){
            paypal_type = "SGD";
            sgd_check.setVisibility(View.VISIBLE);
        }else if(usd_layout.getId()==id){
            paypal_type = "USD";
            usd_check.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // The WebView is removed from its parent before destroy() is called.
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ViewGroup vg = (ViewGroup) viewParent;
                vg.removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            // Any Throwable from destroy() is swallowed, so teardown can't crash the host.
            try {
                webView.destroy();
            } catch (Throwable o) {

            }
        }
    }

    class MyWebViewClient extends WebViewClient {

        /**
         * Called on API 21 and above with a request object. Its logic is the same as the String
         * overload below.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The first navigation counts as the pay page having loaded. Any exception from
            // dismissing the dialog is printed and ignored, so the link handling still runs.
            if(LoadingDialog.isShowing()){
                try {
                    LoadingDialog.dismissDialog();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            boolean flag;
            if (request.getUrl().toString().startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(request.getUrl().toString());
                intent.setData(contentUrl);
                try {
                    // If no installed app handles the link, ActivityNotFoundException is caught
                    // and a toast asks the user to install WeChat.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.getInstance(activity, "请先安装微信").show();
                }
                // Returning true stops the WebView from trying to load the weixin link itself,
                // whether or not an app accepted it.
                flag = true;
            }else {
                flag = super.shouldOverrideUrlLoading(view, request);
            }

            return flag;

        }

        /**
         * String overload for platforms that call the older callback. It does the same dialog
         * dismissal and weixin hand-off.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(LoadingDialog.isShowing()){
                try {
                    LoadingDialog.dismissDialog();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            boolean flag;
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(url);
                intent.setData(contentUrl);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.getInstance(activity, "请先安装微信").show();
                }
                flag = true;
            }else {
                flag = super.shouldOverrideUrlLoading(view, url);
            }

            return flag;
        }
    }

    /**
     * Validates the user and the amount, asks the server for an Alipay order, and on success
     * stores the returned ids and starts AlipayActivity. Every failure path shows a toast and
     * starts nothing.
     */
    private void payPrepare() {
        if (TextUtils.isEmpty(TQAppService.userinfo.mem_id)) {
            ToastUtil.getInstance(activity, "mem_id is null").show();
            return;
        }
        // Only the exact strings "", "0" and "0.0" count as an empty amount. Example: "0" is
        // rejected, while "100" is sent.
        if (TextUtils.isEmpty(rechargeCount) || "0".equals(rechargeCount) || "0.0".equals(rechargeCount)) {
            ToastUtil.getInstance(activity, "充值金额不能为空").show();
            return;
        }
        PayRequest.requestPtbPay(TQAppService.userinfo.mem_id, rechargeCount, activity, new NetCallBack() {
            @Override
            public void onInitSuccess(SdkResultCode sdkResultCode) {
                String dataString = sdkResultCode.data;
                // An empty data string counts as a failed order, the same as a network failure.
                if(!TextUtils.isEmpty(dataString)){
                    JSONObject json;
                    try {
                        json = new JSONObject(dataString);
                        // All three keys must be present. If any is missing, the JSONException
                        // path runs before IntentAlipayActivity, so the activity never starts with
                        // partial data.
                        pay_id = json.getString("a");
                        order_id = json.getString("b");
                        pay_token = json.getString("c");
                        IntentAlipayActivity();
                    } catch (JSONException e) {
                        Util.showNetFailToast(activity, "发起支付失败", sdkResultCode);
                        e.printStackTrace();
                    }
                }else {
                    Util.showNetFailToast(activity, "发起支付失败", sdkResultCode);
                }

            }

            @Override
            public void onInitFail(SdkResultCode sdkResultCode) {
                Util.showNetFailToast(activity, "发起支付失败", sdkResultCode);
            }
        });
    }

    /**
     * Fetches the user's balances and stores them in TQAppService as strings. A failed request
     * leaves the stored values unchanged.
     */
    private void getUserInfo() {
        AccountRequests.getUserInfo(activity, new NetCallBack() {
            @Override
            public void onInitSuccess(SdkResultCode sdkResultCode) {
                String dataString = sdkResultCode.data;
                JSONObject json;
                try {
                    json = new JSONObject(dataString);
                    // getInt throws if "e" or "f" is missing or not numeric. Neither stored count
                    // is then updated, and the exception message is shown in a long toast.
                    int ptbCount = json.getInt("e");
                    int probCount = json.getInt("f");

                    // The int is turned into a string by concatenation. For example, 250 is stored
                    // as "250".
                    TQAppService.ptb_count = ptbCount + "";
                    TQAppService.prob_count = probCount + "";
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.makeText(activity,e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onInitFail(SdkResultCode sdkResultCode) {

            }
        });
    }

    /**
     * Starts AlipayActivity with the amount as a double, the order token and the fixed pay type
     * "rechargePtb".
     */
    private void IntentAlipayActivity() {
        Intent intent = new Intent(activity, AlipayActivity.class);
        // rechargeCount is parsed here. For example, "100" becomes 100.0. A non-numeric string
        // such as "12a" would make Double.valueOf throw NumberFormatException.
        intent.putExtra("money", Double.valueOf(rechargeCount));
        intent.putExtra("pay_token", pay_token);
        intent.putExtra("pay_type", "rechargePtb");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Requests a PayPal charge in the chosen currency and, on success, starts PaypalActivity.
     * Unlike payPrepare, no mem_id or amount check runs first.
     */
    private void paypalPrepare() {
        // Sends the currency code and the amount string as they are, together with the user's
        // mem_id and user_token from TQAppService.
        PayRequest.requestPaypalCharge(paypal_type, rechargeCount,TQAppService.userinfo.mem_id,TQAppService.userinfo.user_token, activity, new NetCallBack() {
            @Override
            public void onInitSuccess(SdkResultCode sdkResultCode) {
                String dataString = sdkResultCode.data;
                if(!TextUtils.isEmpty(dataString)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(dataString);
                        // The key mapping differs from the Alipay response: here "b" is the token,
                        // "c" is the order id and "d" is the rate. A missing key triggers the
                        // failure toast, and no activity starts.
                        pay_token = json.getString("b");
                        order_id = json.getString("c");
                        amount_rate = json.getString("d");
                        IntentPaypalActivity();
                    } catch (JSONException e) {
                        Util.showNetFailToast(activity, "请求paypal支付失败", sdkResultCode);
                        e.printStackTrace();
                    }
                }else {
                    Util.showNetFailToast(activity, "请求paypal支付失败", sdkResultCode);
                }

            }

            @Override
            public void onInitFail(SdkResultCode sdkResultCode) {
                Util.showNetFailToast(activity, "请求paypal支付失败", sdkResultCode);
            }
        });
    }

    /**
     * Passes the rate, token, currency and order id from the last PayPal response. All four fields
     * must have been set by paypalPrepare's success path just before.
     */
    private void IntentPaypalActivity() {
        Intent intent = new Intent(activity, PaypalActivity.class);
        intent.putExtra("amount_rate", amount_rate);
        intent.putExtra("pay_token", pay_token);
        intent.putExtra("paypal_type", paypal_type);
        intent.putExtra("order_id", order_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
