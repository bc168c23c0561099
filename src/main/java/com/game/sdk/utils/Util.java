/*
 * Assorted SDK helpers: clipboard copy, loading app and channel settings into TQAppService static
 * fields, package version lookup, the WebView user agent, JSON null checks, an installed-package
 * check, and the last steps of a payment request. getGameAndAppId combines manifest meta-data, an
 * APK channel file and the agent file kept by SaveUserUtil. The payment helpers report to
 * ChargeActivity.paymentListener and then close the charge screen.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.game.sdk.bean.SdkPaymentCallbackInfo;
import com.game.sdk.bean.SdkPaymentErrorMsg;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.ui.ChargeActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	private static final String TAG = "Util";

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label is "tq". The toast goes through ToastUtil, so it replaces any toast still
		// visible.
		cmb.setPrimaryClip(ClipData.newPlainText("tq", text));
		ToastUtil.getInstance(context, "已复制到剪切板").show();
	}

	public static void getGameAndAppId(Context context) {
		PackageManager packageManager = context.getPackageManager();
		Log.i(TAG, "getGameAndAppId: 1");
		try {
			// The channel is read from META-INF/gamechannel first, and from META-INF/huosdk when
			// that yields nothing.
			String chanel = ChannelUtil.getChannel(context,
					"META-INF/gamechannel");
			if (TextUtils.isEmpty(chanel)) {
				chanel = ChannelUtil.getChannel(context, "META-INF/huosdk");
			}
			Logger.msg("channel:=======================" + chanel);

			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = applicationInfo.metaData;

			if (metaData != null) {
				// Bundle.getInt returns 0 for a missing key, so an absent or zero TQ_APPID becomes
				// "-1". TQ_CLIENTID has no such mapping and becomes "0".
				TQAppService.appid = (metaData.getInt("TQ_APPID") == 0 ? -1
						: metaData.getInt("TQ_APPID"))
						+ "";

				TQAppService.gameid = (metaData.getInt("TQ_GAMEID") == 0 ? -1
						: metaData.getInt("TQ_GAMEID"))
						+ "";
				TQAppService.agentName = metaData.getString("TQ_AGENT");

				TQAppService.clientId = metaData.getInt("TQ_CLIENTID") + "";
				Logger.msg("Util,getGameAndAppId: clientId="
						+ TQAppService.clientId);
				TQAppService.clientKey = metaData.getString("TQ_CLIENTKEY");

				// APK渠道文件中读取到的渠道优先于TQ_AGENT
				if (chanel != null && !"".equals(chanel)) {
					TQAppService.agentName = chanel + "";
				}

				// Once the stored agent file exists, it wins over both sources. The first run
				// writes the resolved agentName to it, and later runs overwrite agentName with the
				// decrypted stored value.
				if (!SaveUserUtil.filesUserExit("agent")) {
					SaveUserUtil.saveCurrentAgent(TQAppService.agentName);
				} else {
					TQAppService.agentName = SaveUserUtil.getAgent();
				}

				Logger.msg("CHUYOU_____>appid：" + TQAppService.appid
						+ "    gameid:" + TQAppService.gameid);
				Logger.msg("agentName:" + TQAppService.agentName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取包信息
	 * 
	 * @param context
	 * @return
	 */
	private static PackageInfo getPackageInfo(Context context) {
		// Returns null when the package lookup throws.
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			return pi;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return pi;
	}

	public static String getUserUa(Context context) {
		// A throwaway WebView is created only to read the default user-agent string from its
		// settings.
		WebView webview = new WebView(context);
		webview.layout(0, 0, 0, 0);
		WebSettings settings = webview.getSettings();
		String ua = settings.getUserAgentString();
		Logger.msg(ua);
		return ua;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * 获取版本name
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * 是否安装外部存储卡
	 */
	public static boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	// 判断json 对应key是否为null
	public static Boolean isNullJson(JSONObject json, String key) {
		Boolean b = false;
		try {
			// True for a missing key, JSON null, the text "null" or an empty string. isNull
			// short-circuits first, so getString is not reached for a missing key; any
			// JSONException leaves the result false.
			if (json.isNull(key) || JSONObject.NULL == json.getString(key)
					|| "null".equals(json.getString(key))
					|| "".equals(json.getString(key))) {
				b = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return b;
	}

	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		// Scans every installed package for one fixed package name; a null list gives false.
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	public static void onPayReqFail(String msg, double money, Activity mActivity) {
		SdkPaymentErrorMsg sdkPaymentErrorMsg = new SdkPaymentErrorMsg();
		// Failure always reports code -1, and uses a default message when msg is empty.
		sdkPaymentErrorMsg.code = -1;
		if (TextUtils.isEmpty(msg)) {
			msg = "请求下单失败了";
		}
		sdkPaymentErrorMsg.msg = msg;
		sdkPaymentErrorMsg.money = money;
		// The toast and the listener callback run before the activity finishes and is removed from
		// ActivityTaskManager.
		Util.showNetFailToast(mActivity, sdkPaymentErrorMsg.msg, null);
		ChargeActivity.paymentListener.paymentError(sdkPaymentErrorMsg);
		mActivity.finish();
		ActivityTaskManager.getInstance().removeActivity("ChargeActivity");
	}

	public static void onPayReqSuc(String msg, double money, Activity mActivity) {
		SdkPaymentCallbackInfo sdkPaymentCallbackInfo = new SdkPaymentCallbackInfo();
		if (TextUtils.isEmpty(msg)) {
			msg = "支付成功";
		}
		sdkPaymentCallbackInfo.msg = msg;
		sdkPaymentCallbackInfo.money = money;
		// Passing null as the result code makes showNetFailToast show msg itself.
		Util.showNetFailToast(mActivity, sdkPaymentCallbackInfo.msg, null);
		ChargeActivity.paymentListener.paymentSuccess(sdkPaymentCallbackInfo);
		mActivity.finish();
		ActivityTaskManager.getInstance().removeActivity("ChargeActivity");
	}

	public static void showNetFailToast(Context context, String msg,
			SdkResultCode info) {
		// A non-empty message inside the result code takes precedence; with a null code or an
		// empty message, msg is shown.
		if (info != null && info.msg != null && !info.msg.equals("")) {
			ToastUtil.getInstance(context, info.msg).show();
		} else {
			ToastUtil.getInstance(context, msg).show();
		}

	}

}
