/*
 * Shows a recommendation page in a WebView inside the floating window. onAttach stores the
 * FloatActivity host, and onCreateView inflates a layout resolved by name. initView then looks up
 * the title bar and WebView and hides the back and right-title views. Finally, initData enables
 * JavaScript, installs MyWebViewClient and loads TQAppService.recommendUrl with the user token as
 * a request header. The client hands navigations whose URL starts with the weixin pay prefix to
 * the system as ACTION_VIEW intents, and other URLs load in the WebView as usual.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.manager.TQAppService;
import com.game.sdk.utils.MResource;

import java.util.HashMap;
import java.util.Map;

/**
 * 其他
 */
public class FloatMoreFragment extends Fragment {

    protected LayoutInflater inflater;
    private Activity activity;

    private View view;
    private RelativeLayout float_back;
    private TextView title_tv,title_right_tv;

    private WebView mWebView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FloatActivity)context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(MResource.getIdByName(activity,"layout","float_web_fragment"), null);
        view.setClickable(true);
        // initView must run before initData, which uses the title_tv and mWebView found there.
        initView();
        initData();
        return view;
    }
    private void initData() {
        title_tv.setText("推荐");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        Map<String, String> extraHeaders = new HashMap<>();
        // TQAppService.userinfo must already be set when this view is created, since its
        // user_token is read directly; the header goes only with this one loadUrl request.
        extraHeaders.put("token", TQAppService.userinfo.user_token);
        mWebView.loadUrl(TQAppService.recommendUrl,extraHeaders);
    }

    private void initView() {
        title_tv = (TextView)view.findViewById(MResource.getIdByName(activity, "id", "title_tv"));
        title_right_tv = (TextView)view.findViewById(MResource.getIdByName(activity, "id", "title_right_tv"));
        float_back = (RelativeLayout)view.findViewById(MResource.getIdByName(activity,"id","float_back"));
        title_right_tv.setVisibility(View.GONE);
        float_back.setVisibility(View.GONE);
        mWebView = (WebView) view.findViewById(MResource.getIdByName(activity,"id","webview"));
    }

    /**
     * The two overrides cover both callback forms, the WebResourceRequest one on newer platforms
     * and the String one on older ones, and both apply the same prefix check.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean ret;
            // WeChat pay links are handed to the system instead of the WebView
            if (request.getUrl().toString().startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(request.getUrl().toString()));
                startActivity(intent);
                // Returning true tells the WebView not to load the URL itself; startActivity
                // throws ActivityNotFoundException if no installed app handles the scheme.
                ret = true;
            } else {
                // The default implementation returns false, so the WebView loads the page itself.
                ret = super.shouldOverrideUrlLoading(view, request);
            }
            return ret;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret;
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                ret = true;
            } else {
                // Same fallback as above: false from the base class lets the WebView navigate
                // normally.
                ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }
    }
}
