/*
 * Shows a web page inside FloatActivity with a title bar and a back control, where the page to
 * load arrives by EventBus rather than as fragment arguments. The fragment registers on the
 * default bus when its view is created and unregisters in onDestroy. Each WebMessageEvent
 * delivered on the main thread stores the title, URL and type and then loads the page. Because
 * initData touches the views, an event only takes effect after onCreateView has run initView.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.module.event.StringCarrier;
import com.game.sdk.module.event.WebMessageEvent;
import com.game.sdk.utils.MResource;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatWebFragment extends Fragment implements View.OnClickListener{
    protected LayoutInflater inflater;
    private Activity activity;
    private View view;
    private TextView title_tv, title_right_tv;
    private RelativeLayout float_back;
    private WebView mWebView;
    private String title,msgUrl,type;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FloatActivity) context;

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Registration happens before inflation so the message event can reach this fragment; the
        // matching unregister is in onDestroy, not onDestroyView.
        EventBus.getDefault().register(this);
        view = mInflater.inflate(MResource.getIdByName(
                activity, "layout", "float_web_fragment"), null);
        view.setClickable(true);
        initView();
        return view;
    }

    /**
     * 初始化 控件
     */
    private void initView() {
        title_tv =  view.findViewById(MResource.getIdByName(activity,"id","title_tv"));
        title_right_tv = view.findViewById(MResource.getIdByName(activity,"id","title_right_tv"));
        float_back = view.findViewById(MResource.getIdByName(activity,"id","float_back"));
        // The right-hand title text is hidden and the back area forced visible, since this screen
        // uses the back area for navigation.
        title_right_tv.setVisibility(View.GONE);
        float_back.setVisibility(View.VISIBLE);
        float_back.setOnClickListener(this);
        mWebView = view.findViewById(MResource.getIdByName(activity,"id","webview"));
    }

    /**
     * 初始化网页
     */
    private void initData() {
        title_tv.setText(title);
        // JavaScript is enabled before the client is set and the URL loaded, so the page's scripts
        // run from the first load.
        mWebView.getSettings().setJavaScriptEnabled(true);//启用js

        // Returning false lets the WebView load followed links itself, keeping navigation inside
        // this fragment instead of handing it to an outside browser.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });
        mWebView.loadUrl(msgUrl);//载入网址

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageWebEvent(WebMessageEvent event) {
        // Each new event overwrites all three fields and reloads, so the latest event decides both
        // the page and what the back control does.
        title = event.getTitle();
        msgUrl = event.getUrl();
        type = event.getType();
       initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled; any other view routed to this listener is ignored.
        if (float_back != null && v.getId() ==float_back.getId()) {
            // type is null until the first event arrives; it and other type values make the back
            // button do nothing.
            if ("FloatFunctionFragment".equals(type)) {
                ((FloatActivity) activity).replaceFragment(1,
                        new FloatFunctionFragment());
                // After swapping in FloatFunctionFragment, posts a StringCarrier naming
                // "floating_function_layout" to subscribers on the default bus.
                EventBus.getDefault().post(new StringCarrier("floating_function_layout"));
            }
        }
    }
}
