/*
 * Runs a YeePay payment page in a WebView locked to portrait. It loads the myYeePayUrl extra and
 * routes every link itself: weixin pay-scheme links go to an external app, and all others load in
 * the same WebView. When a finished page's URL extends myYeePaySuccessUrl, it tells the saved
 * FsListener of success and closes all pay screens through PayActivityCollector. Page start and
 * finish switch between the loading and content layouts. Root-view layout changes adjust the
 * content margins as the soft keyboard opens and closes.
 */
package com.oblelio.fusionsdk.payment.jyoupay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.Toast;

import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.JyGameHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.payment.PayManagement;
import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class YeepayActivity extends Activity implements View.OnLayoutChangeListener {
    private WebView yeePayWebView;
    // Both URLs are read from the Intent in onCreate; the success URL is the prefix that marks a
    // completed payment.
    private String yeePayUrl;
    private String yeePaySuccessUrl;
    private int screenHeight = 0; // 屏幕高度
    private int keyHeight = 0; // 软件盘弹起后所占高度阀值
    private LinearLayout loadingLayout, contentLayout;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced before the layout is set.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        PayActivityCollector.addActivity(this);
        // The layout is built from its name, and the root view is kept for the tag lookups in
        // initView and in the web callbacks.
        view = CustomResourceMgmt.getInstance(this).getLayout(this, "jy_act_yeepay_layout");
        setContentView(view);
        // Layout changes of the root view drive the keyboard margin handling in onLayoutChange.
        view.addOnLayoutChangeListener(this);
        // 获得屏幕高度
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // A height change larger than a third of the screen counts as the keyboard; a 1920-pixel
        // screen gives 640.
        keyHeight = screenHeight / 3;
        Intent intent = getIntent();
        yeePaySuccessUrl = intent.getStringExtra("myYeePaySuccessUrl");
        yeePayUrl = intent.getStringExtra("myYeePayUrl");
        initView();
    }

    private void initView() {
        yeePayWebView = (WebView) view.findViewWithTag("yeepay_content_wv");
        loadingLayout = (LinearLayout) view.findViewWithTag("yeepay_loading_ly");
        contentLayout = (LinearLayout) view.findViewWithTag("yeepay_content_ly");
        WebSettings webSettings = yeePayWebView.getSettings();
        yeePayWebView.setVerticalScrollBarEnabled(false); //取消滚动条
        webSettings.setSupportZoom(false); // disable zoom
        webSettings.setSaveFormData(false);
        // JavaScript, and windows that scripts open on their own, are enabled for the pay page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        // Cache files go to an app-private directory named cache.
        String appCachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Before KitKat, images wait until onPageFinished turns automatic loading on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            yeePayWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            yeePayWebView.getSettings().setLoadsImagesAutomatically(false);
        }
        // The clients are set before loadUrl, so the first load already goes through them.
        yeePayWebView.setWebChromeClient(mChromeClient);
        yeePayWebView.setWebViewClient(mWebViewClient);
        loadUrl(yeePayUrl);
    }

    private void loadUrl(String url) {
        if (yeePayWebView != null) {
            yeePayWebView.loadUrl(url);
        }
    }

    private WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation to every requesting origin, without the grant being remembered.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        // 让WebView根据传入的URL地址加载内容
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 根据url的特征，拦截自己进行处理，即调起微信
            if (url.contains("we" + "xin" + "://wa" + "p/pa" + "y?")) {
                if (JyGameHelper.hasInstallApk(YeepayActivity.this, PayManagement.WXPackageName)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    YeepayActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(YeepayActivity.this, "亲，当前设备未安装微信，请安装后重试！", Toast.LENGTH_SHORT).show();
                    // Without the app, a toast is shown and the start page is loaded again.
                    loadUrl(yeePayUrl);
                }
            } else {
                yeePayWebView.loadUrl(url);
            }
            // Always true, because every link is handled here: it is either handed to another app
            // or loaded explicitly into this WebView.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Turns image loading back on after a first load with it off.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            // Falls back to a fresh tag lookup when either layout field is null.
            if (loadingLayout == null || contentLayout == null) {
                loadingLayout = (LinearLayout) YeepayActivity.this.view.findViewWithTag("yeepay_loading_ly");
                contentLayout = (LinearLayout) YeepayActivity.this.view.findViewWithTag("yeepay_content_ly");
            }
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // The finished URL must be strictly longer than the success URL and start with it.
            // With a 20-character success URL, those 20 characters plus ?id=1 match, but the
            // success URL alone does not.
            if (url.length() > yeePaySuccessUrl.length() && yeePaySuccessUrl.equals(url.substring(0, yeePaySuccessUrl.length()))) {
                FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
                if (fsListener != null) {
                    fsListener.onPaySuccess();
                }
                // Closes every registered pay screen, MainPaymentActivity included.
                PayActivityCollector.finishAll();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (loadingLayout == null || contentLayout == null) {
                loadingLayout = (LinearLayout) YeepayActivity.this.view.findViewWithTag("yeepay_loading_ly");
                contentLayout = (LinearLayout) YeepayActivity.this.view.findViewWithTag("yeepay_content_ly");
            }
            // Each page start shows the loading layout until onPageFinished swaps back to the
            // content.
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }
    };

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 12 dp in pixels; at density 3 this is 36.
        int dialogMinMargin = (int) (12 * this.getResources().getDisplayMetrics().density);
        // Requiring both bottoms to be nonzero skips the first layout pass. A shrink larger than
        // keyHeight, such as 1920 to 1100 (820 > 640), means the keyboard opened, and all four
        // margins are set.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            if (view != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.setMargins(dialogMinMargin, dialogMinMargin, dialogMinMargin, dialogMinMargin);
                contentLayout.setLayoutParams(layoutParams);
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            if (view != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.setMargins(dialogMinMargin, dialogMinMargin, dialogMinMargin, 0);
                contentLayout.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this screen so later finishAll calls no longer reach it.
        PayActivityCollector.removeActivity(this);
    }

}
