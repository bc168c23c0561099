/*
 * Runs a web payment page in a WebView that hands payment off to an external app and then watches
 * for success or failure URLs. The page and success URLs come from one of two pairs of intent
 * extras. A weixin: navigation is opened as an ACTION_VIEW activity and stored in mOrderUrl and
 * mWXPayUrl. onActivityResult clears mWXPayUrl, and that controls whether a later payment-host
 * navigation shows a "syncing" toast. Finished URLs holding the success URL plus "?result=1"
 * report success and finish all collected activities. With "?result=0" they report failure and
 * close only this activity, and isCallback makes the first outcome win.
 */
package com.oblelio.fusionsdk.payment.jyoupay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblelio.fusionsdk.define.JySDKStateCode;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.util.JyLog;

/**
 * 微信支付, 需要跳转到微信去支付h5,
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class HeepayWXActivity extends Activity {
    private FsListener jySDKFsListener;
    // Set by whichever outcome branch in onPageFinished runs first; blocks the other branch and
    // any repeat.
    private boolean isCallback = false;
    private WebView heepPayWebView;
    private View view;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private String heepPayUrl;
    private String heepPaySuccessUrl;
    // Set when an external weixin: app is launched and cleared when a page on one particular host
    // finishes; while non-null, payment-host navigations are held back.
    protected String mOrderUrl = null;
    // Set at launch and cleared in onActivityResult, so null after a launch means the user came
    // back from the external app.
    protected String mWXPayUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // 类似于Activity加入栈
        PayActivityCollector.addActivity(this);

        // 使用选择通过资源管理模块开发人员的自定义的布局
        view = CustomResourceMgmt.getInstance(this).getLayout(this, "jy_act_heepay_layout");
        setContentView(view);

        heepPayUrl = getIntent().getStringExtra("heePayH5Url");
        heepPaySuccessUrl = getIntent().getStringExtra("heePayH5SuccessUrl");

        // The older extra names are read only when both newer extras are empty; if just one is
        // set, the other stays null.
        if (TextUtils.isEmpty(heepPayUrl) && TextUtils.isEmpty(heepPaySuccessUrl)) {
            heepPaySuccessUrl = getIntent().getStringExtra("heePaySuccessUrl");
            heepPayUrl = this.getIntent().getStringExtra("heepayUrl");
        }

        jySDKFsListener = FsLocalSaveHelper.getInstance().getFsListener();
        // Resets both handoff markers so a new instance starts with no pending external payment.
        mOrderUrl = null;
        mWXPayUrl = null;
        initView();
    }

    private void initView() {

        // 初始化控件
        heepPayWebView = (WebView) view.findViewWithTag("heepay_content_wv");
        loadingLayout = (LinearLayout) view.findViewWithTag("heepay_loading_ly");
        contentLayout = (LinearLayout) view.findViewWithTag("heepay_content_ly");

        WebSettings settings = heepPayWebView.getSettings();
        heepPayWebView.setVerticalScrollBarEnabled(false);
        settings.setSupportZoom(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        // Narrow-column layout and DOM storage let the H5 page fit the screen and use web storage.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);

        settings.setAppCacheEnabled(true);
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 初始化加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            heepPayWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            heepPayWebView.getSettings().setLoadsImagesAutomatically(false);
        }
        heepPayWebView.setWebChromeClient(mChromeClient);
        heepPayWebView.setWebViewClient(mWebViewClient);

        loadUrl(heepPayUrl);
    }

    private void loadUrl(String url) {
        if (heepPayWebView != null) {
            heepPayWebView.loadUrl(url);
        }
    }

    private WebChromeClient mChromeClient = new WebChromeClient() {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defaults to true, so weixin: and held payment-host URLs are consumed rather than
            // loaded.
            boolean ret = true;
            JyLog.e("shouldOverrideUrlLoading =" + url);
            if (url.startsWith("weixin:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    // Request code 1 routes the return through onActivityResult, which clears
                    // mWXPayUrl.
                    HeepayWXActivity.this.startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(HeepayWXActivity.this, "亲，当前设备未安装微信，请安装后重试！", Toast.LENGTH_SHORT).show();
                    // Returns before the URLs are recorded, so mOrderUrl stays null and later
                    // payment-host URLs load normally.
                    return true;
                }
                mOrderUrl = url;
                mWXPayUrl = url;
            } else if (url.contains("//wx.tenpay.com/") && mOrderUrl != null) {
                if (mWXPayUrl == null) {
                    Toast.makeText(HeepayWXActivity.this, "正在同步信息, 请稍后", Toast.LENGTH_LONG).show();
                }
            } else {
                // The default returns false, so the WebView loads the URL itself.
                ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            JyLog.e("onPageFinished =" + url);
            if (url.contains("zhongxin.junka.com")) {
                // Clears the order marker, so the next payment-host URL falls through to normal
                // loading.
                mOrderUrl = null;
            }
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }

            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            // Matching is by substring: with success URL S, a finished URL "S?result=1&sign=x"
            // matches. Success closes every collected activity.
            if (url.contains(heepPaySuccessUrl + "?result=1") && !isCallback) {
                if (jySDKFsListener != null) {
                    jySDKFsListener.onPaySuccess();
                }
                isCallback = true;
                PayActivityCollector.finishAll();
            }
            // Failure closes only this activity; isCallback ensures only the first matching page
            // reports an outcome.
            if (url.contains(heepPaySuccessUrl + "?result=0") && !isCallback) {
                if (jySDKFsListener != null) {
                    // Passes 2, the SDK failure state code and a fixed message to the listener.
                    jySDKFsListener.onPayFailed(2, JySDKStateCode.JYSDK_PAY_FAIL, "支付失败");
                }
                isCallback = true;
                HeepayWXActivity.this.finish();
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            JyLog.e("onPageStarted =" + url);
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载，提示后取消
            AlertDialog.Builder builder = new AlertDialog.Builder(HeepayWXActivity.this);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any result code, marking that the external app has returned, so held
        // payment-host URLs now show the syncing toast.
        mWXPayUrl = null;
        super.onActivityResult(requestCode, resultCode, data);
    }

}
