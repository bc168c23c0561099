/*
 * Shows a forgot-password screen that resets an account password with a phone number, a new
 * password and an SMS code. Tapping the send-code view checks the phone, requests an SMS and
 * starts a countdown on that view. Tapping commit copies the three fields into instance fields,
 * validates them and calls the reset request. On success the host listener is told about it with
 * this view's tag and the phone number. The activity is held in a static field, so the most
 * recently built instance decides which activity every instance uses.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.base.BaseView;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.bean.SdkUserInfo;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.account.AccountRequests;
import com.game.sdk.module.interfaceimpl.OnUpdateUiListener;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.StringUtil;
import com.game.sdk.utils.TimeCount;
import com.game.sdk.utils.ToastUtil;
import com.game.sdk.utils.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @功能描述： 忘记密码
 */
public class ForgetPwdView extends BaseView {

	private String userPhone;
	private String userPwd;
	private String sendCode;
	private TextView send_code_tv;
	private TextView description_tv;
	private Button commit_bt;
	private EditText account_et;
	private EditText pwd_et;
	private EditText vcode_et;
	
	public static Activity mActivity;
	private RelativeLayout close_findpwd_regiter;
	private OnUpdateUiListener onUpdateUiListener;
	private SdkUserInfo sdkUserInfo;
	private TimeCount time;
	private SharedPreferences sp;
	
	/**
	 * Layout inflation must come before initUI, because initUI looks up every child view inside
	 * content_view.
	 */
	public ForgetPwdView(Activity activity, OnUpdateUiListener onUpdateUiListener) {

		mActivity = activity;
		this.onUpdateUiListener = onUpdateUiListener;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content_view = inflater.inflate(
				MResource.getIdByName(mActivity, "layout", "sdk_forget_pwd"), null);
		sp = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
				
		initUI();
		initData();
	}

	/**
	 * 重置密码接口
	 */
	private void backPwd() {
		// Both callbacks only show a toast with the result, and only success also passes the phone
		// to the host listener.
		AccountRequests.backPwd(userPhone, userPwd,sendCode, mActivity, new NetCallBack() {
					@Override
					public void onInitSuccess(SdkResultCode result) {
						Util.showNetFailToast(mActivity, "修改密码成功",result);
						onUpdateUiListener.onUpdateUi("ForgetPwdView",userPhone);
					}

					@Override
					public void onInitFail(SdkResultCode result) {
						Util.showNetFailToast(mActivity, "修改密码失败",result);
					}
				});

	}

	/**
	 * 校验手机号
	 */
	private boolean checkPhone() {
		// Reads the field text untrimmed, so surrounding spaces fail the pattern even though
		// onClick trims the value it sends.
		boolean flag = false;
		String phone = account_et.getText().toString();
		// Accepts 11 digits starting with 1, e.g. 13800138000 passes and 23800138000 or a 10-digit
		// number fails.
		Pattern p = Pattern.compile("^1[0-9]{10}$");
		Matcher m = p.matcher(phone);
		// Empty input is checked first so it gets its own message rather than the format message.
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.getInstance(mActivity, "请输入手机号").show();
		} else if (!m.matches()) {
			ToastUtil.getInstance(mActivity, "手机号码输入不正确，请重新输入！")
					.show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 验证数据
	 */
	private boolean checkRegister() {
		// Depends on onClick having filled userPwd and sendCode first, and stops at the first
		// failing check with one toast.
		boolean flag = false;
		if (checkPhone()) {
			if (StringUtil.isEmpty(userPwd)) {
				ToastUtil.getInstance(mActivity, "请输入密码").show();
			} else if (TextUtils.isEmpty(sendCode)) {
				ToastUtil.getInstance(mActivity, "请输入验证号").show();
			} else {
				Pattern p = Pattern.compile("^[0-9a-zA-Z]+$");
				Matcher m = p.matcher(userPwd);
				// Length and character set are checked together, e.g. "abc12" (5 chars) or
				// "abc_123" (underscore) are both rejected.
				if (userPwd.length() < 6 || userPwd.length() > 16
						|| !m.matches()) {
					ToastUtil.getInstance(mActivity, "密码只能由6至16位16位英文或数字组成")
							.show();
				} else {
					// 验证码由服务器在重置密码时校验
					flag = true;
				}

			}
		}
		
		return flag;
	}

	/**
	 * 修改密码获取验证码
	 */
	private void getVCode() {
		// Uses TQAppService.smsType as set by onClick just before this call.
		String phone = account_et.getText().toString().trim();
		
		AccountRequests.sendSms(TQAppService.smsType, phone, mActivity, new NetCallBack() {
			@Override
			public void onInitFail(SdkResultCode result) {
				Util.showNetFailToast(mActivity, "获取验证码失败",result);
			}

			@Override
			public void onInitSuccess(SdkResultCode result) {
				try {
					if (!TextUtils.isEmpty(result.data)) {
						JSONObject json = new JSONObject(result.data);
						// Stores field "a" of the response data in shared static state, with null
						// turned into an empty string.
						TQAppService.smsVCode = StringUtil.nullToEmpty(json
								.getString("a"));
					}
					// A JSONException skips the grey background and the countdown, so the send
					// view is left as it was.
					send_code_tv.setBackgroundResource(MResource.getIdByName(
							mActivity, "drawable",
							"shape_corner_right_grey_vcode"));
					// 60000 ms total with 1000 ms ticks, i.e. a 60-step countdown driven on the
					// send view.
					time = new TimeCount(60000, 1000, send_code_tv,mActivity);
					time.start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void initData() {
		// Copies device and agent values from TQAppService at construction time.
		sdkUserInfo = new SdkUserInfo();
		sdkUserInfo.imeil = TQAppService.dm.imeil;
		sdkUserInfo.deviceinfo = TQAppService.dm.deviceinfo;
		sdkUserInfo.agent = TQAppService.agentName;
	}

	private void initUI() {
		close_findpwd_regiter = (RelativeLayout) content_view.findViewById(
				MResource.getIdByName(mActivity, "id", "close_findpwd_regiter"));
		account_et = (EditText) content_view.findViewById(
				MResource.getIdByName(mActivity, "id", "account_et"));
		description_tv = (TextView) content_view.findViewById(
				MResource.getIdByName(mActivity, "id", "description_tv"));
		pwd_et = (EditText) content_view.findViewById(
				MResource.getIdByName(mActivity, "id", "pwd_et"));
		vcode_et = (EditText) content_view.findViewById(
				MResource.getIdByName(mActivity, "id", "vcode_et"));
		send_code_tv = (TextView) content_view.findViewById(MResource
				.getIdByName(mActivity, "id", "send_code_tv"));
		commit_bt = (Button) content_view.findViewById(MResource.getIdByName(
				mActivity, "id", "commit_bt"));

		send_code_tv.setOnClickListener(this);
		commit_bt.setOnClickListener(this);

		String description = "未绑定手机号请联系客服QQ："
				+ TQAppService.sdkResponseInitBean.getCustomerService().getQq();
		description_tv.setText(description);

	}

	@Override
	public View getContentView() {
		return content_view;
	}

	@Override
	public void onClick(View view) {
		if (null != send_code_tv && view.getId() == send_code_tv.getId()) {
			if (checkPhone()) {
				// The type must be set before getVCode because getVCode reads it from the shared
				// static.
				TQAppService.smsType = "3";
				getVCode();
			}
		} else if (null != commit_bt && view.getId() == commit_bt.getId()) {
			// Fields are copied trimmed before validation since checkRegister and backPwd read the
			// instance fields.
			sendCode = vcode_et.getText().toString().trim();
			userPhone = account_et.getText().toString().trim();
			userPwd = pwd_et.getText().toString().trim();
			if (checkRegister()) {
				backPwd();
			}
		}
	}

	/**
	 * Lets the host handle the close button, and works only after the constructor has run initUI.
	 */
	public void setOnClick(View.OnClickListener listener) {
		close_findpwd_regiter.setOnClickListener(listener);

	}
}
