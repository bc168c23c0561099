/*
 * Shows the payment page in a WebView and turns its navigation into results for the static
 * listener. onCreate builds views, reads the style, loads the URL and binds listeners, each step
 * using fields set by the one before. URLs the page navigates to go through handlePayUrl, which
 * reports success, failure or cancel from query markers and hands app links to other apps. In the
 * loading style a hand-off hides the window and sets the WebView tag to true, so the next onResume
 * reports a cancel after a short delay.
 */
package com.melvetec.wappay.wap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetec.wappay.interfaces.ISyfPayListener;
import com.melvetec.wappay.utils.AppUtil;
import com.melvetec.wappay.utils.ResUtils;
import com.melvetec.wappay.utils.StringUtils;
import com.melvetec.wappay.utils.SyfPayConfig;

import java.lang.ref.WeakReference;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class SyfPayActivity extends Activity
{
	/**
	 * Shared across instances; set by the launcher before start and cleared in releaseWebView, so
	 * nothing is called back after destroy.
	 */
	public static ISyfPayListener listener;

	/**
	 * Used only to post the delayed cancel from checkPayReturn; it binds to the looper of the
	 * thread that constructs the activity.
	 */
	private final PayHandler handler = new PayHandler(this);

	private final String weixinScheme = "weixin://";
	private final String alipayScheme = "alipay://";
	private final String alipaysScheme = "alipays://";

	private int payStyle;
	private int payChannel;

	// 加载页面相关变量
	private RelativeLayout titleLayout;
	private RelativeLayout viewLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout loadingLayout;
	private ImageView backButton;
	private ImageView loadingCloseButton;
	private TextView titleView;
	private WebView webView;
	private WebSettings webSettings;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must run before setContentView, which happens right after.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// initViews must come first: it reads payStyle and creates the WebView that loadPayPage
		// and initListeners use.
		initViews();
		loadPayPage();
		initListeners();
	}

	protected int getLayoutId()
	{
		return ResUtils.layout(this,"wappay_layout");
	}

	protected void initViews()
	{
		titleLayout = (RelativeLayout) findViewById(ResUtils.id(this,"rl_title"));
		viewLayout = (RelativeLayout) findViewById(ResUtils.id(this,"syf_view_layout"));
		contentLayout = (RelativeLayout) findViewById(ResUtils.id(this,"syf_layout"));
		loadingLayout = (RelativeLayout) findViewById(ResUtils.id(this,"syf_loading_layout"));
		loadingCloseButton = (ImageView) findViewById(ResUtils.id(this,"iv_loading_close"));

		backButton = (ImageView) findViewById(ResUtils.id(this,"syf_back"));
		titleView = (TextView) findViewById(ResUtils.id(this,"syf_title"));

		webView = new WebView(this.getApplicationContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.addView(webView, layoutParams);

		// Read before applyDisplayStyle, which branches on it; any value other than DEFAULT_STYLE
		// gets the loading-style layout there.
		payStyle = getIntent().getIntExtra(SyfPayConfig.INT_STYLE_TYPE,
				SyfPayConfig.PayStyleType.DEFAULT_STYLE);

		applyDisplayStyle();

		webView.setWebViewClient(new PayWebViewClient());
		webView.setWebChromeClient(new ChromeClient());

		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
	}

	/**
	 * 应用样式，以全屏方式运行
	 */
	private void applyDisplayStyle()
	{
		Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
		LayoutParams params = this.getWindow().getAttributes();
		params.width = defaultDisplay.getWidth();
		params.height = defaultDisplay.getHeight();

		// Default style: title bar shown, WebView container fills its parent, loading overlay and
		// close button hidden.
		if (payStyle == SyfPayConfig.PayStyleType.DEFAULT_STYLE)
		{
			titleLayout.setVisibility(View.VISIBLE);
			contentLayout.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
			contentLayout.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
			loadingLayout.setVisibility(View.GONE);
			loadingCloseButton.setVisibility(View.GONE);
			viewLayout.setBackgroundColor(Color.parseColor("#40000000"));
		}
		else
		{
			titleLayout.setVisibility(View.GONE);
			// Zero size keeps the loading page out of sight while the loading overlay and its
			// close button are shown.
			contentLayout.getLayoutParams().height = 0;
			contentLayout.getLayoutParams().width = 0;
			loadingCloseButton.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			viewLayout.setBackgroundColor(Color.parseColor("#00000000"));
		}
	}

	protected void loadPayPage()
	{
		if (payStyle == SyfPayConfig.PayStyleType.DEFAULT_STYLE)
		{
			// Title bar styling applies only in the default style, since the loading style hides
			// the bar.
			BarStyleInfo barStyleInfo=(BarStyleInfo) this.getIntent().getSerializableExtra(SyfPayConfig.OBJ_BARSTYLEINFO);
			applyBarStyle(barStyleInfo);
		}
		String url = StringUtils.toString(getIntent().getStringExtra(SyfPayConfig.STR_PAY_URL));
		// No headers are passed, so loadUrl uses the plain WebView load.
		loadUrl(webView,url, null);
	}

	protected void initListeners()
	{
		if(payStyle == SyfPayConfig.PayStyleType.LOADING_STYLE)
		{
			// Empty click listeners make the overlay and backdrop clickable, so taps on them are
			// consumed and do nothing; only the close button acts.
			loadingLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
			viewLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{}
			});
			loadingCloseButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{ cancelPay(); }
			});
		}
		else
		{
			backButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{ cancelPay(); }
			});
		}
		bindBackKeyListener();
	}

	/**
	 * 设置标题栏样式
	 *
	 * @param barStyleInfo 样式对象
	 */
	private void applyBarStyle(BarStyleInfo barStyleInfo)
	{
		// Without style info the title bar keeps what the layout defines.
		if (barStyleInfo == null)
			return;

		titleView.setText(StringUtils.toString(barStyleInfo.getTitleContent()));
		titleView.setTextSize(barStyleInfo.getTitleSize());
		titleView.setTextColor(barStyleInfo.getTitleColor());

		// A supplied bitmap wins over a resource id; ids of zero or less are ignored, as are the
		// background id and height below.
		if (barStyleInfo.getBackBitmap() != null)
		{
			backButton.setImageBitmap(barStyleInfo.getBackBitmap());
		}
		else
		{
			if (barStyleInfo.getBackResId() > 0)
				backButton.setImageResource(barStyleInfo.getBackResId());
		}

		if (barStyleInfo.getBarBackgroundResId() > 0)
			titleLayout.setBackgroundResource(barStyleInfo.getBarBackgroundResId());

		if (barStyleInfo.getLayoutHeightDP() > 0)
			titleLayout.getLayoutParams().height = barStyleInfo.getLayoutHeightDP();
	}

	/**
	 * 加载URL
	 *
	 * @param webView WebView对象
	 * @param url	 地址
	 * @param headers http header
	 */
	public void loadUrl(WebView webView, String url,
			Map<String, String> headers)
	{
		webView.setVisibility(View.VISIBLE);
		if (headers != null)
			webView.loadUrl(url, headers);
		else
			webView.loadUrl(url);
	}

	/**
	 * 绑定按键效果
	 */
	private void bindBackKeyListener()
	{
		webView.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only key-down is handled: back first walks WebView history, otherwise the
				// default style cancels. Returning false lets the event reach the activity, which
				// is all that happens in the loading style.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if ((keyCode == KeyEvent.KEYCODE_BACK) && goBackInWebView())
						return true;
					else if (keyCode == KeyEvent.KEYCODE_BACK && payStyle != SyfPayConfig.PayStyleType.LOADING_STYLE)
						cancelPay();
				}
				return false;
			}
		});
	}

	/**
	 * WebView 返回
	 */
	private boolean goBackInWebView()
	{
		if (webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Detects a return from an app opened in the loading style; see checkPayReturn.
		checkPayReturn();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		releaseWebView();
	}

	/**
	 * 释放WebView
	 */
	public void releaseWebView()
	{
		// Cleared first so no result reaches the listener once the screen is gone, even if the
		// WebView was never created.
		listener = null;

		if (webView == null)
			return;

		// Detached from its parent before destroy so the view tree no longer references it.
		ViewParent vp = webView.getParent();
		if (vp != null)
			((ViewGroup) vp).removeView(webView);

		webView.stopLoading();
		webView.getSettings().setJavaScriptEnabled(false);
		webView.clearHistory();
		webView.clearView();
		webView.removeAllViews();

		try
		{
			// Any error thrown by destroy is swallowed so onDestroy completes.
			webView.destroy();
		}
		catch (Throwable ex)
		{
		}
	}

	/**
	 * 处理支付URL
	 *
	 * @param view WebView
	 * @param url  URL
	 * @return 是否已处理该URL
	 */
	public boolean handlePayUrl(WebView view, String url)
	{
		// Returning true tells the WebView client the URL was handled and must not be loaded;
		// false lets the WebView load it.
		if (url == null)
			return false;

		// Result markers are checked independently of the scheme checks below, so one URL can both
		// report a result and be handed off. resultCode=200 and shuyufuResultCode=200 are separate
		// checks because matching is case-sensitive.
		if (url.contains("resultCode=200")||url.contains("shuyufuResultCode=200"))
		{
			paySuccess();
		}
		else if(url.contains("shuyufuResultCode=203"))
		{
			// Without a listener a 203 result is ignored and the screen stays open.
			if (listener != null)
			{
				webView.setTag(false);
				String message = "支付失败";
				// The message sits between the markers: for ...melvetecMsg=timeout=melvetecMsg the
				// substring runs from the first marker to the second, giving melvetecMsg=timeout,
				// and the replace leaves timeout.
				if (url.contains("melvetecMsg=") && url.contains("=melvetecMsg"))
				{
					message = StringUtils.toString(url.substring(
							url.indexOf("melvetecMsg="),
							url.indexOf("=melvetecMsg"))).replace("melvetecMsg=", "");
				}
				notifyPayError(message);
			}
		}
		else if(url.contains("shuyufuCloseFlag=1"))
		{
			cancelPay();
		}

		if (url.startsWith(weixinScheme))
		{
			try
			{
				payChannel = 1;
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				hidePayWindow();
			}
			catch (Exception exception)
			{
				notifyPayError(exception.getMessage());
				exception.printStackTrace();
			}
			return true;
		}
		else if (url.contains(alipayScheme) || url.contains(alipaysScheme))
		{
			try
			{
				// Matched anywhere in the URL, not only as a prefix; parseUri also accepts intent:
				// URIs.
				payChannel = 2;
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				// 页面给出的 selector 和 flags 不用，只按链接打开
				intent.setSelector(null);
				intent.setFlags(0);
				// A UID of -1 means the package is not installed; any positive UID counts as
				// installed.
				int uid = AppUtil.getPackageUid(this,"com.eg.android.AlipayGphone");

				if (uid > 0)
				{
					boolean run = AppUtil.isAppRunning(this,"com.eg.android.AlipayGphone");
					// The app counts as running if it has a task or a service under its UID.
					run = AppUtil.isProcessRunning(this, uid) || run;

					if (run)
					{
						// When running, the link opens in whichever app claims it as browsable,
						// with no fixed component.
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						startActivity(intent);
					} else
					{
						// 支付宝未运行时直接启动其登录页，失败则按普通链接打开
						try
						{
							// The fallback in the catch keeps these flags and only drops the
							// explicit component.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							intent.setComponent(new ComponentName("com.eg.android.AlipayGphone",
									"com.eg.android.AlipayGphone.AlipayLogin"));
							startActivity(intent);
						} catch (Exception hwException)
						{
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							startActivity(intent);
						}
					}
				} else
				{
					notifyPayError("支付宝未安装");
				}
				hidePayWindow();
			}
			catch (Exception exception)
			{
				notifyPayError(exception.getMessage());
				exception.printStackTrace();
			}
			// True in every path, including failures, so the WebView never loads these links
			// itself.
			return true;
		}
		return false;
	}

	/**
	 * 隐藏支付窗
	 */
	private void hidePayWindow()
	{
		// Only the loading style hides itself; the true tag makes the next onResume schedule a
		// cancel.
		if (payStyle == SyfPayConfig.PayStyleType.LOADING_STYLE)
		{
			webView.setTag(true);
			LayoutParams param = this.getWindow().getAttributes();
			param.width = 0;
			param.height = 0;
			loadingCloseButton.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 支付失败
	 *
	 * @param msg 错误信息
	 */
	private void notifyPayError(String msg)
	{
		if (listener != null)
			listener.onPayError(SyfPayConfig.RESULT_SERVICE_ERRORR, StringUtils.toString(msg));
		finish();
	}

	/**
	 * 取消支付
	 */
	private void cancelPay()
	{
		// Tag reset first so a later onResume does not schedule a second cancel.
		webView.setTag(false);
		if (listener != null)
		{
			listener.onPayCancel();
		}
		finish();
	}

	/**
	 * 支付成功
	 */
	private void paySuccess()
	{
		webView.setTag(false);
		// Unlike cancel and error, success finishes the activity only when a listener is set.
		if (listener != null)
		{
			listener.onPaySuccess();
			finish();
		}
	}

	private void checkPayReturn()
	{
		// A true tag means the page was hidden after a hand-off and no result has ended the screen
		// since. It is reset at once so only one cancel is scheduled, 800 ms later on the handler.
		if (webView != null && webView.getTag() != null
				&& (Boolean) webView.getTag())
		{
			webView.setTag(false);
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					cancelPay();
				}
			}, 800);
		}
	}

	// 以弱引用持有Activity
	private static class PayHandler extends Handler
	{
		private final WeakReference<SyfPayActivity> activityRef;

		public PayHandler(SyfPayActivity activity)
		{
			activityRef = new WeakReference<SyfPayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			SyfPayActivity activity = activityRef.get();
			if (activity == null)
			{

			}
		}
	}

	/**
	 * PayWebViewClient
	 */
	public class PayWebViewClient extends WebViewClient
	{
		@Override
		public void onLoadResource(WebView view, String url)
		{
			super.onLoadResource(view, url);
			view.requestLayout();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Result and app URLs are consumed by handlePayUrl; everything else falls to the
			// default decision.
			return handlePayUrl(view, url) ? true : super
					.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap bitmap)
		{
			super.onPageStarted(view, url, bitmap);
		}

		@Override
		public void onPageFinished(WebView webView, String url)
		{
			super.onPageFinished(webView, url);
		}
	}

	/**
	 * ChromeClient
	 */
	public class ChromeClient extends WebChromeClient
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult jsResult)
		{
			return super.onJsAlert(view, url, message, jsResult);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult jsResult)
		{
			return super.onJsConfirm(view, url, message, jsResult);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult jsPromptResult)
		{
			return super.onJsPrompt(view, url, message, defaultValue,
					jsPromptResult);
		}
	}
}
