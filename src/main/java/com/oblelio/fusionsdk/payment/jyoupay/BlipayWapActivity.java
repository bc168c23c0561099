/*
 * Runs a web payment page inside a portrait-locked WebView and reports success once the page
 * reaches a configured success URL. onCreate registers the activity with PayActivityCollector and
 * reads the page URL and success URL from intent extras, then initView configures the WebView and
 * loads the page. The WebViewClient shows the loading layout while a page loads and the content
 * layout once it finishes. When a finished URL is longer than the success URL and starts with it,
 * the listener gets onPaySuccess once and every collected activity is finished; onDestroy removes
 * the registration.
 */
package com.oblelio.fusionsdk.payment.jyoupay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.resource.base.BaseActivity;
import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;

/**
 * 支付宝支付,wap h5
 **/
@SuppressLint("SetJavaScriptEnabled")
public class BlipayWapActivity extends BaseActivity {
    /**
     * Fetched once in onCreate and may be null, so each callback checks it first.
     */
    private FsListener jySDKFsListener;
    private WebView aliPayWebView;
    private View view;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    /**
     * Prefix that onPageFinished compares finished URLs against.
     */
    private String alipaySuccessUrl;
    private String alipayWapUrl;
    /**
     * Stays false until the first success match, so onPaySuccess fires at most once even if
     * several matching pages finish.
     */
    private boolean isCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // 类似于Activity加入栈
        PayActivityCollector.addActivity(this);

        // 使用选择通过资源管理模块开发人员的自定义的布局
        view = CustomResourceMgmt.getInstance(this).getLayout(this, "jy_act_alipay_layout");
        // Kept in a field because initView looks up the WebView and both layouts by tag inside it.
        setContentView(view);

        jySDKFsListener = FsLocalSaveHelper.getInstance().getFsListener();
        // Both extras must be read before initView, because initView loads alipayWapUrl at once.
        alipaySuccessUrl = getIntent().getStringExtra("alipaySuccessUrl");
        alipayWapUrl = this.getIntent().getStringExtra("alipayWapUrl");
        initView();
    }

    private void initView() {

        /**
         * 初始化控件
         **/
        aliPayWebView = (WebView) view.findViewWithTag("alipay_content_wv");
        loadingLayout = (LinearLayout) view.findViewWithTag("alipay_loading_ly");
        contentLayout = (LinearLayout) view.findViewWithTag("alipay_content_ly");

        WebSettings settings = aliPayWebView.getSettings();
        aliPayWebView.setVerticalScrollBarEnabled(false);
        settings.setSupportZoom(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);

        settings.setAppCacheEnabled(true);
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 初始化加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below KitKat, image loading starts off and onPageFinished turns it on, so page text
            // renders before images.
            aliPayWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            aliPayWebView.getSettings().setLoadsImagesAutomatically(false);
        }
        aliPayWebView.setWebChromeClient(mChromeClient);
        aliPayWebView.setWebViewClient(mWebViewClient);

        loadUrl(alipayWapUrl);
    }

    private void loadUrl(String url) {
        if (aliPayWebView != null) {
            aliPayWebView.loadUrl(url);
        }
    }

    private WebChromeClient mChromeClient = new WebChromeClient() {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation to any origin that asks, without remembering the choice (third
            // argument false).
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView and consumed with true, so links
            // never go to another app.
            aliPayWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Turns deferred image loading back on for the pre-KitKat case set in initView.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }

            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // For a success URL S, a finished URL "S?id=7" is longer and starts with S, so it
            // matches. A finished URL equal to S is not longer, so it skips the callback and is
            // handled by the exact-match check below.
            if (url.length() > alipaySuccessUrl.length()
                    && alipaySuccessUrl.equals(url.substring(0, alipaySuccessUrl.length())) && !isCallback) {
                if (jySDKFsListener != null) {
                    jySDKFsListener.onPaySuccess();
                }
                isCallback = true;
                PayActivityCollector.finishAll();
            }
            // An exact match only closes this activity, with no listener call.
            if (url.equals(alipaySuccessUrl)) {
                BlipayWapActivity.this.finish();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载，提示后取消
            AlertDialog.Builder builder = new AlertDialog.Builder(BlipayWapActivity.this);
            // The dialog offers only a cancel button, which cancels the load through the handler.
            builder.setMessage("warning, the web SSL is invalid");
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            builder.create().show();

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity registration made in onCreate.
        PayActivityCollector.removeActivity(this);
    }

}
