/*
 * Builds the payment-method screen for a charge. The constructor reads the amount from the hosting
 * activity's "money" intent extra and inflates a portrait or landscape layout. initView fills the
 * texts and shows only the rows whose channel keys appear in TQAppService.channelType. Tapping a
 * row sets checkpay, and clickPayType passes the first TQAppService.channels entry whose type
 * equals it to the OnPayTypeListener. The view relies on BaseView's inflater and content_view
 * fields and registers itself as the click listener of every payment row.
 */
package com.game.sdk.module.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.base.BaseView;
import com.game.sdk.bean.SdkChannelMessage;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.interfaceimpl.OnPayTypeListener;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChargeView extends BaseView {
	/**
	 * Holds the channel chosen by the last click. clickPayType never resets it, so a click with no
	 * matching channel passes on the previous value, which starts as null.
	 */
	public SdkChannelMessage channelMsg;
	private RelativeLayout float_back;
	private TextView order_count_tv;
	private TextView user_name_tv;
	private TextView ptb_value;
	private TextView prob_value;
	private TextView need_pay_tv;
	private TextView title_tv;
	private LinearLayout ali_pay_layout;
	private LinearLayout wx_pay_layout;
	private LinearLayout ptb_pay_layout;
	private LinearLayout paypal_pay_layout;
	private WebView webview;
	private Context ctx;
	private OnPayTypeListener payTypeListener;
	private List<SdkChannelMessage> channels = null;
	private List<String> channelType = new ArrayList<String>();
	/**
	 * The type key compared against SdkChannelMessage.type. onClick overwrites it before every
	 * lookup.
	 */
	public String checkpay = "checkpay";
	private InputMethodManager im;
	private double channelmoney;

	public ChargeView(FragmentActivity mActivity, OnPayTypeListener mPayTypeListener) {
		im = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		payTypeListener = mPayTypeListener;
		ctx = mActivity.getApplicationContext();
		Intent intent = mActivity.getIntent();
		// A missing extra yields 0.0, which is shown as "￥0.00".
		this.channelmoney = intent.getDoubleExtra("money", 0.0);
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only the value 1 selects the portrait layout; any other value uses the landscape one.
		if (TQAppService.isPortrait == 1) {
			content_view = inflater.inflate(MResource.getIdByName(ctx, "layout", "sdk_portrait_charge"), null);
		} else {
			content_view = inflater.inflate(MResource.getIdByName(ctx, "layout", "sdk_charge"), null);
		}

		initView();
	}

	/**
	 * Does a linear scan where the first match wins, so duplicate types after it are never chosen.
	 * channels is only assigned in initView, so this works only after the constructor has
	 * finished.
	 */
	private void clickPayType() {
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).type.equals(checkpay)) {
				channelMsg = channels.get(i);
				break;
			}
		}
		payTypeListener.OnPayType(channelMsg);
	}

	private void initView() {

		title_tv = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "title_tv"));
		float_back = (RelativeLayout) content_view.findViewById(MResource.getIdByName(ctx, "id", "float_back"));
		order_count_tv = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "order_count_tv"));
		user_name_tv = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "user_name_tv"));
		ptb_value = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "ptb_value"));
		prob_value = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "prob_value"));
		need_pay_tv = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "need_pay_tv"));
		ali_pay_layout = (LinearLayout) content_view.findViewById(MResource.getIdByName(ctx, "id", "ali_pay_layout"));
		wx_pay_layout = (LinearLayout) content_view.findViewById(MResource.getIdByName(ctx, "id", "wx_pay_layout"));
		ptb_pay_layout = (LinearLayout) content_view.findViewById(MResource.getIdByName(ctx, "id", "ptb_pay_layout"));
		paypal_pay_layout = (LinearLayout) content_view.findViewById(MResource.getIdByName(ctx, "id", "paypal_pay_layout"));
		webview = (WebView) content_view.findViewById(MResource.getIdByName(ctx, "id", "webview"));

		title_tv.setText("游戏充值中心");
		float_back.setVisibility(View.VISIBLE);
		ali_pay_layout.setOnClickListener(this);
		wx_pay_layout.setOnClickListener(this);
		ptb_pay_layout.setOnClickListener(this);
		paypal_pay_layout.setOnClickListener(this);

		// "%.2f" rounds to two decimals in the default locale. For example, 6.0 becomes "￥6.00"
		// and 9.999 becomes "￥10.00".
		order_count_tv.setText("￥" + String.format("%.2f",this.channelmoney));
		need_pay_tv.setText("￥" + String.format("%.2f",this.channelmoney));
		user_name_tv.setText(TQAppService.userinfo.username);

		String ptb_count = TQAppService.ptb_count;
		String prob_count = TQAppService.prob_count;

		// Empty balances from TQAppService are shown as "0" rather than blank.
		if (StringUtil.isEmpty(ptb_count)) {
			ptb_count = "0";
		}
		if (StringUtil.isEmpty(prob_count)) {
			prob_count = "0";
		}

		ptb_value.setText(ptb_count + "");
		prob_value.setText(prob_count + "");

		channels = TQAppService.channels;

		// These rows start visible, and the channel checks below then decide each row's final
		// state.
		ali_pay_layout.setVisibility(View.VISIBLE);
		wx_pay_layout.setVisibility(View.VISIBLE);
		ptb_pay_layout.setVisibility(View.VISIBLE);

		if (TQAppService.channelType.contains("alipay")) {
			ali_pay_layout.setVisibility(View.VISIBLE);
		} else {
			ali_pay_layout.setVisibility(View.GONE);
		}
		// The wx row is set again by the "bfbpay" check below, so that later check alone decides
		// its visibility. For example, a list with "ysfpay" but not "bfbpay" ends with the row
		// hidden.
		if (TQAppService.channelType.contains("ysfpay")) {
			wx_pay_layout.setVisibility(View.VISIBLE);
		} else {
			wx_pay_layout.setVisibility(View.GONE);
		}
		if (TQAppService.channelType.contains("ptbpay")) {
			ptb_pay_layout.setVisibility(View.VISIBLE);
		} else {
			ptb_pay_layout.setVisibility(View.GONE);
		}

		if (TQAppService.channelType.contains("paypal")) {
			paypal_pay_layout.setVisibility(View.VISIBLE);
		} else {
			paypal_pay_layout.setVisibility(View.GONE);
		}

		if (TQAppService.channelType.contains("bfbpay")) {
			wx_pay_layout.setVisibility(View.VISIBLE);
		} else {
			wx_pay_layout.setVisibility(View.GONE);
		}

		// Runs after the "paypal" check, so the PayPal row ends hidden whatever channelType
		// contains.
		paypal_pay_layout.setVisibility(View.GONE);

	}

	@Override
	public View getContentView() {
		return content_view;
	}

	public WebView getWebview() {
		return webview;
	}

	@Override
	public void onClick(View v) {
		// Matches rows by view id. The wx row looks up channels of type "wx", not "ysfpay" or
		// "bfbpay".
		if (ali_pay_layout != null && v.getId() == ali_pay_layout.getId()) {
			checkpay = "alipay";
			clickPayType();
		} else if (wx_pay_layout != null && v.getId() == wx_pay_layout.getId()) {
			checkpay = "wx";
			clickPayType();
		} else if (ptb_pay_layout != null && v.getId() == ptb_pay_layout.getId()) {
			checkpay = "ptbpay";
			clickPayType();
		} else if (paypal_pay_layout != null && v.getId() == paypal_pay_layout.getId()) {
			checkpay = "paypal";
			clickPayType();
		}
	}

	/**
	 * Replaces the back control's listener. float_back exists once the constructor has run
	 * initView.
	 */
	public void setBackOnlist(View.OnClickListener listener) {
		float_back.setOnClickListener(listener);
	}

	/**
	 * Overwrites the displayed balance without applying the "0" default used in initView.
	 */
	public void setProb_value(String value){
		prob_value.setText(value);
	}

	public void setPtb_value(String value){
		ptb_value.setText(value);
	}
}
