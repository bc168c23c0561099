/*
 * Constants shared by the launcher and the payment activity: intent extra keys, result codes and
 * page style values.
 */
package com.melvetec.wappay.utils;

public class SyfPayConfig
{
	public static final String OBJ_CONTEXT = "context";
	public static final String OBJ_BARSTYLEINFO = "barStyleInfo";
	public static final String OBJ_PAYMENTINFO = "paymentInfo";
	/**
	 * Extra key for the page style; the activity falls back to DEFAULT_STYLE when it is absent.
	 */
	public static final String INT_STYLE_TYPE = "payStyleType";

	public static final String STR_PAY_TITLE = "title";
	public static final String STR_PAY_CODE = "code";
	public static final String STR_PAY_URL = "url";
	public static final String STR_PAY_REFERER = "head";

	public static final String RESULT_SUSSCE = "0000";
	public static final String RESULT_ERROR = "0001";
	public static final String RESULT_SIGN_ERROR = "0002";
	public static final String RESULT_NOTGET = "0005";
	public static final String RESULT_PARAMS_LECK = "0006";
	public static final String RESULT_PARAMS_ERROR = "0007";
	public static final String RESULT_DATA_ERROR = "0008";
	public static final String RESULT_NULL = "0009";
	public static final String RESULT_SERVICE_ERROR = "0999";
	/**
	 * Integer code the payment activity passes to onPayError for every failure it reports.
	 */
	public static final int RESULT_SERVICE_ERRORR = 999;

	/**
	 * 支付页面的样式
	 */
	public static abstract class PayStyleType
	{
		/**
		 *标准样式，顶部有个标题栏
		 */
		public static final int DEFAULT_STYLE = 0;
		/**
		 * loading样式
		 */
		public static final int LOADING_STYLE = 1;
	}
}
