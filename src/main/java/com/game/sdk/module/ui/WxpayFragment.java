package com.game.sdk.module.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.ResourceIds;
import com.game.sdk.module.widget.LoadingDialog;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.ToastUtil;

public class WxpayFragment extends Fragment implements View.OnClickListener{
    FloatActivity activity;
    View view;
    LayoutInflater inflater;
    private WebView webView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FloatActivity)context;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(MResource.getIdByName(
                activity, "layout", "sdk_pay_null"), null);
        view.setClickable(true);
        // Unlike the by-name lookups elsewhere, the WebView id comes from the ResourceIds class.
        webView = view.findViewById(ResourceIds.id.wb);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl("");
        return view;


    }
    /**
     * Both overloads apply the same prefix test, so the pay link is caught whichever one the
     * WebView calls.
     */
    class MyWebViewClient extends WebViewClient {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Only URLs with this exact prefix are taken; returning true stops the WebView from
            // trying to load the scheme itself, even when no app was found.
            if (request.getUrl().toString().startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(request.getUrl().toString());
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.getInstance(activity, "请先安装微信").show();
                }
                return true;
            } else {
                // Any other URL defers to the base WebViewClient.
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.getInstance(activity, "请先安装微信").show();
                    // On failure it returns at once, so the loading dialog is not shown.
                    return true;
                }
                // The loading dialog is shown only when none is already showing, so repeated pay
                // links do not stack dialogs; only this overload shows it.
                if (!LoadingDialog.isShowing()) {
                    LoadingDialog.showDialog(activity, "loading...");
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }
    @Override
    public void onClick(View v) {

    }
}
