/*
 * Shows a web page full-screen inside a dialog. The URL constructor stores the address and a
 * fullscreen style resolved by name through MResource. onCreate inflates the layout, makes the
 * back control dismiss the dialog, enables JavaScript and loads the stored URL into the embedded
 * progress web view.
 */
package com.game.sdk.module.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.game.sdk.utils.MResource;

public class AgreementDialog extends Dialog {
	private Activity mActivity;
	private String mUrl;
	private LayoutInflater inflater;
	private View content_view;
	private ProgressWebView agreement_webview;

	/**
	 * 自定义主题的构造方法
	 * 
	 * @param mActivity
	 * @param theme
	 */
	public AgreementDialog(Activity mActivity, int theme) {
		super(mActivity, theme);
		this.mActivity = mActivity;
	}

	public AgreementDialog(Activity mActivity, String mUrl) {
		// The style id is looked up by resource name at runtime rather than through a generated R
		// constant, so the style must exist under exactly this name.
		super(mActivity, MResource.getIdByName(mActivity, "style", "Dialog_Fullscreen"));
		this.mActivity = mActivity;
		this.mUrl = mUrl;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content_view = inflater.inflate(MResource.getIdByName(mActivity, "layout", "sdk_agreement_web_dialog"), null);
		setContentView(content_view);
		RelativeLayout float_back = (RelativeLayout) content_view
				.findViewById(MResource.getIdByName(mActivity, "id", "float_back"));
		agreement_webview = (ProgressWebView)content_view.findViewById(MResource.getIdByName(mActivity, "id", "agreement_webview"));

		float_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AgreementDialog.this.dismiss();
			}
		});

		agreement_webview.getSettings().setJavaScriptEnabled(true);
		// Returning false makes the WebView load tapped links itself instead of handing them to
		// another app. This overload is only called on API 24 and later.
		agreement_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
				return false;
			}
		});
		agreement_webview.loadUrl(mUrl);

		WebSettings webSettings = agreement_webview.getSettings();
		// These settings are applied after loadUrl starts, and they affect the page as it renders.
		webSettings.setSupportZoom(true);
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
	}
}
