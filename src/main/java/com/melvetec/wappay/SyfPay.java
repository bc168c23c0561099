/*
 * Opens the web payment screen. One process-wide instance keeps the activity it was first built
 * with, and each shorter toWapPay overload fills in defaults and forwards to the four-argument
 * form. That form puts the result listener into a static field of the payment activity, packs URL,
 * page style and title-bar style into intent extras, and starts the activity from the application
 * context.
 */
package com.melvetec.wappay;

import android.app.Activity;
import android.content.Intent;

import com.melvetec.wappay.interfaces.ISyfPayListener;
import com.melvetec.wappay.utils.StringUtils;
import com.melvetec.wappay.utils.SyfPayConfig;
import com.melvetec.wappay.wap.BarStyleInfo;
import com.melvetec.wappay.wap.SyfPayActivity;

public class SyfPay
{
	/**
	 * Created on the first getIntance call and kept for the life of the process; later calls
	 * return it and ignore their argument.
	 */
	private static SyfPay mSyfPay;
	private Activity context;

	private SyfPay(Activity context)
	{
		this.context = context;
	}

	/**
	 * 获取单例
	 *
	 */
	public static SyfPay getIntance(Activity context)
	{
		if (null == mSyfPay)
		{
			synchronized (SyfPay.class)
			{
				if (null == mSyfPay)
				{
					mSyfPay = new SyfPay(context);
				}
			}
		}
		return mSyfPay;
	}
	
	/**
	 * 跳转到支付页面
	 * @param url			URL
	 */
	public void toWapPay(String url)
	{
		this.toWapPay(url, SyfPayConfig.PayStyleType.DEFAULT_STYLE, null, null);
	}

	/**
	 * 跳转到支付页面
	 * @param url			URL
	 * @param paymentInfo	支付结果回调
	 */
	public void toWapPay(String url, ISyfPayListener paymentInfo)
	{
		this.toWapPay(url, SyfPayConfig.PayStyleType.DEFAULT_STYLE, null, paymentInfo);
	}
	/**
	 * 跳转到支付页面
	 * @param url			URL
	 * @param payStyle		支付页面的样式，select的值为SyfPayConfig.PayStyleType的类型
	 * @param paymentInfo	支付结果回调
	 */
	public void toWapPay(String url, int payStyle, ISyfPayListener paymentInfo)
	{
		this.toWapPay(url, payStyle, null, paymentInfo);
	}
	/**
	 * 跳转到支付页面
	 * @param url			URL
	 * @param payStyle		支付页面的样式，select的值为SyfPayConfig.PayStyleType的类型
	 * @param barStyleInfo	支付页面标题栏的样式（标题栏的背景，标题内容，标题文字大小，标题文字颜色，返回按钮资源id）
	 * @param listener		支付结果回调
	 */
	public void toWapPay(String url, int payStyle,BarStyleInfo barStyleInfo, ISyfPayListener listener)
	{
		Intent intent = new Intent(context.getApplicationContext(), SyfPayActivity.class);
		try
		{
			// NEW_TASK is needed to start an activity from the application context; SINGLE_TOP
			// reuses an instance already at the top instead of stacking another.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Set before startActivity so the listener is in place when the activity is created;
			// each call replaces the previous listener.
			SyfPayActivity.listener = listener;
			intent.putExtra(SyfPayConfig.OBJ_BARSTYLEINFO, barStyleInfo);
			intent.putExtra(SyfPayConfig.INT_STYLE_TYPE, payStyle);
			intent.putExtra(SyfPayConfig.STR_PAY_URL, StringUtils.toString(url));
			context.getApplicationContext().startActivity(intent);
		}
		catch (Exception e)
		{
			// Failures are only printed, and the listener gets no callback.
			e.printStackTrace();
		}
	}
}
