/*
 * Builds a phone-number registration screen where the user enters a phone number, requests an SMS
 * code, types a password and the code, and submits. onClick handles taps on the send-code text and
 * the register button, and each path validates input through checkPhone or checkRegister before
 * calling AccountRequests. A successful code request starts a 60-second TimeCount on the send-code
 * view. A successful registration saves the credentials locally, clears the first-install flag,
 * fills the shared TQAppService login state and notifies onUpdateUiListener with the phone number.
 * The constructor must inflate content_view before initUI looks up the child views.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.base.BaseView;
import com.game.sdk.bean.SdkLogincallBack;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.bean.SdkUserInfo;
import com.game.sdk.db.UserLoginInfodao;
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

public class RegisterPhoneView extends BaseView{
	/**
	 * Static, so every instance shares it and it holds the activity passed to the most recently
	 * constructed view.
	 */
	public static Activity mActivity;
	private RelativeLayout close_phone_regiter;
	private EditText account_et,vcode_et,pwd_et;
	private TextView send_code_tv;
	private RelativeLayout check_phone_layout;
	private ImageView check_phone_iv;
	private Button register_bt;
	/**
	 * Captured from the fields on each register tap; registerComplete and its callback read these
	 * copies, not the live EditText contents.
	 */
	private String userPhone,userPwd,sendCode;
	private SdkUserInfo sdkUserInfo;
	private OnUpdateUiListener onUpdateUiListener;
	private TimeCount time;
	private SharedPreferences sp;
	
	public RegisterPhoneView(Activity activity,OnUpdateUiListener onUpdateUiListener) {
		mActivity = activity;
		this.onUpdateUiListener = onUpdateUiListener;
		inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.content_view = inflater.inflate(MResource.getIdByName(mActivity,"layout", "sdk_register_phone"), null);
		// The "config" preferences, where a successful registration sets isfirst_install_config to
		// false.
		sp = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
		// initUI must run after content_view is inflated above, since it finds every child view
		// inside it.
		initUI();
		initData();
	}
	/**
	 * Only the close control gets this external listener; the send-code and register controls use
	 * this view's own onClick.
	 */
	public void setOnClick(View.OnClickListener l) {
		close_phone_regiter.setOnClickListener(l);
	}
	@Override
	public View getContentView() {
		return content_view;
	}
	@Override
	public void onClick(View v) {
		if(null != send_code_tv && v.getId() == send_code_tv.getId()) {
			if(!checkPhone()) {
				check_phone_layout.setVisibility(View.VISIBLE);
				check_phone_iv.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "phone_false"));
			}else {
				check_phone_layout.setVisibility(View.VISIBLE);
				check_phone_iv.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "phone_true"));
				// Sets the shared SMS request type immediately before getVCode, which reads it
				// from TQAppService.
				TQAppService.smsType = "1";
				getVCode();
			}
		}else if(null != register_bt && v.getId() == register_bt.getId()) {
			// All three values are read before checkRegister, because it checks userPwd and
			// sendCode from these fields.
			sendCode = vcode_et.getText().toString().trim();
			userPhone = account_et.getText().toString().trim();
			userPwd = pwd_et.getText().toString().trim();
			if(checkRegister()) {
				registerComplete();
			}
		}
	}
	
	/**
	 * 检验手机号
	 */
	private boolean checkPhone() {
		boolean checkTelPhone;
		String phoneStr = account_et.getText().toString();
		// Accepts exactly 11 digits starting with 1: "13800000000" passes, but "1380000000" (10
		// digits) and "23800000000" fail. The text is not trimmed here, so surrounding spaces make
		// the match fail.
		Pattern telPhoneRegex = Pattern.compile("^1[0-9]{10}$");
		Matcher m = telPhoneRegex.matcher(phoneStr);
		checkTelPhone = true;
		// The empty case is tested first so it gets its own message instead of the format error.
		if (TextUtils.isEmpty(phoneStr)){
			ToastUtil.getInstance(mActivity, "请输入手机号").show();
			checkTelPhone=false;
		}
		else if (!m.matches()) {
			ToastUtil.getInstance(mActivity, "手机号码输入不正确，请重新输入！").show();
			checkTelPhone=false;
		}
		return checkTelPhone;
	}
	/**
	 * 验证注册
	 */
	private boolean checkRegister() {
		// Checks run in order and only the first failing one shows feedback; ok becomes true only
		// when every check passes.
		boolean ok = false;
		if(!checkPhone()) {
			check_phone_layout.setVisibility(View.VISIBLE);
			check_phone_iv.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "phone_false"));
		}else if(StringUtil.isEmpty(userPwd)) {
			ToastUtil.getInstance(mActivity, "请输入密码").show();
		}else if(TextUtils.isEmpty(sendCode)) {
			ToastUtil.getInstance(mActivity, "请输入验证号").show();
		}else {
			Pattern pattern = Pattern.compile("^[0-9a-zA-Z]+$");
			Matcher pwdMatcher = pattern.matcher(userPwd);
			// For example, "abc12" fails on length (5), "abc_123" fails the letters-and-digits
			// pattern, and "abc123" passes.
			if(userPwd.length() <6 || userPwd.length() > 16 || !pwdMatcher.matches()) {
				ToastUtil.getInstance(mActivity, "密码只能由6至16位英文或数字组成").show();
			}else {
				// 验证码由服务器在注册时校验
				ok = true;
			}
		}
		return ok;
	}
	
	/**
	 * 获取验证码
	 */
	private void getVCode() {
		// The phone is trimmed here, while checkPhone validated the untrimmed text.
		String phone = account_et.getText().toString().trim();
		AccountRequests.sendSms(TQAppService.smsType, phone, mActivity, new NetCallBack() {

			@Override
			public void onInitSuccess(SdkResultCode code) {
				try {
					// When data is present, field "a" is stored in TQAppService.smsVCode. Empty
					// data skips parsing but still starts the countdown. A JSONException from
					// malformed data or a missing "a" skips both the grey background and the
					// countdown.
					if(!TextUtils.isEmpty(code.data)){
						JSONObject object = new JSONObject(code.data);
						TQAppService.smsVCode = StringUtil.nullToEmpty(object.getString("a"));
					}
					send_code_tv.setBackgroundResource(MResource.getIdByName(mActivity, "drawable",
							"shape_corner_right_grey_vcode"));
					//启动计时器
					time = new TimeCount(60000L, 1000L, send_code_tv, mActivity);
		            time.start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onInitFail(SdkResultCode code) {
				Util.showNetFailToast(mActivity, "获取验证码失败", code);
			}
		});
	}

	/**
	 * 数据初始化
	 */
	private void initData(){
		sdkUserInfo = new SdkUserInfo();
		sdkUserInfo.imeil = TQAppService.dm.imeil;
		sdkUserInfo.deviceinfo = TQAppService.dm.deviceinfo;
		sdkUserInfo.agent = TQAppService.agentName;
	}
	/**
	 * ui初始化
	 */
	private void initUI() {
		close_phone_regiter = (RelativeLayout) content_view.findViewById(MResource.getIdByName(mActivity, "id", "close_phone_regiter"));
		account_et = (EditText) content_view.findViewById(MResource.getIdByName(mActivity, "id", "account_et"));
		check_phone_layout = (RelativeLayout) content_view.findViewById(MResource.getIdByName(mActivity, "id", "check_phone_layout"));
		check_phone_iv = (ImageView) content_view.findViewById(MResource.getIdByName(mActivity, "id", "check_phone_iv"));
		pwd_et = (EditText) content_view.findViewById(MResource.getIdByName(mActivity, "id", "pwd_et"));
		vcode_et = (EditText) content_view.findViewById(MResource.getIdByName(mActivity, "id", "vcode_et"));
		send_code_tv = (TextView) content_view.findViewById(MResource.getIdByName(mActivity, "id", "send_code_tv"));
		register_bt = (Button) content_view.findViewById(MResource.getIdByName(mActivity, "id", "register_bt"));
		send_code_tv.setOnClickListener(this);
		register_bt.setOnClickListener(this);
	}
	/**
	 * 注册方法
	 */
	private void registerComplete() {
		// Rebuilds the base device and agent fields if sdkUserInfo is missing, before the form
		// values are copied in.
		if(null == sdkUserInfo) {
			initData();
		}
		// This object becomes TQAppService.userinfo on success, so it carries the submitted phone,
		// password and code.
		sdkUserInfo.issend  = 1;
		sdkUserInfo.sendcode = sendCode;
		sdkUserInfo.username =userPhone;
		sdkUserInfo.password =userPwd;
		AccountRequests.registerMobile(userPhone, userPwd, sendCode, mActivity, new NetCallBack() {
			@Override
			public void onInitSuccess(SdkResultCode code) {
				Log.i("SaveUserUtil", "onInitSuccess: 1");
				String data = code.data;
				if(!TextUtils.isEmpty(data)){
					try {
						JSONObject jsonObject = new JSONObject(data);
						// Field "a" is cast to Integer, so the server must send it as a JSON
						// number; field "b" is read as the user token.
						int mem_id = (Integer) jsonObject.get("a");
						String user_token = jsonObject.getString("b");
						// If an entry for this phone is already found, it is deleted and saved
						// again, so the new password replaces the stored one.
						if(!UserLoginInfodao.getInstance(mActivity).findUserLoginInfoByName(userPhone)) {
							UserLoginInfodao.getInstance(mActivity).saveUserLoginInfo(userPhone, userPwd);
						}else {
							UserLoginInfodao.getInstance(mActivity).deleteUserLoginByName(userPhone);
							UserLoginInfodao.getInstance(mActivity).saveUserLoginInfo(userPhone, userPwd);
						}
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("isfirst_install_config",false);
						editor.commit();
						SdkLogincallBack sdkLogincallBack = new SdkLogincallBack();
						TQAppService.isLogin = true;
						// The shared login state now refers to this view's sdkUserInfo, with
						// mem_id converted to a string.
						TQAppService.userinfo = sdkUserInfo;
						TQAppService.userinfo.mem_id=mem_id+"";
						TQAppService.userinfo.user_token=user_token;
						sdkLogincallBack.mem_id=mem_id+"";
						sdkLogincallBack.user_token=user_token;
						// Tells the host that registration finished, passing this view's tag and
						// the phone number.
						onUpdateUiListener.onUpdateUi("RegisterPhoneView", userPhone);
					} catch (JSONException e) {
						e.printStackTrace();
						Util.showNetFailToast(mActivity, "服务器格式不对", null);
					}
				}else{
					// A success response with empty data is reported as a failure and nothing is
					// saved.
					Util.showNetFailToast(mActivity, "服务器没有数据给我们", null);
				}
			}
			
			@Override
			public void onInitFail(SdkResultCode code) {
				Util.showNetFailToast(mActivity, "注册失败", code);
			}
		});
	}

}
