/*
 * Builds the customer-service panel shown inside FloatActivity, picking a portrait or landscape
 * layout and filling its text views from the customer-service data held in
 * TQAppService.sdkResponseInitBean. onAttach must run first, because onCreateView and initView use
 * the attached activity to inflate the layout and resolve resource ids by name. An empty email, QQ
 * or WeChat value shows "暂无". A QQ value is split on commas, and a tap on the QQ row either opens
 * a chat with the single number or, for two or more numbers, shows a QQListDialog listing them.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.manager.TQAppService;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.StringUtil;

import java.util.List;

public class FloatServiceFragment extends Fragment {
    protected LayoutInflater inflater;
    private Activity activity;
    private View view;
    private TextView title_tv;
    private TextView service_email_tv;
    private TextView service_qq_tv;
    private TextView service_wx_tv;
    private TextView service_time_tv;
    private LinearLayout tvQQRoot;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than FloatActivity, so the fragment can only live there.
        activity = (FloatActivity) context;

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the activity's own inflater rather than the supplied one and passes a null
        // parent, so no layout params are built from the XML root's layout attributes against the
        // container.
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only the value 1 selects the portrait layout; any other value falls through to the
        // landscape one.
        if (TQAppService.isPortrait == 1) {
            view = mInflater.inflate(MResource.getIdByName(
                    activity, "layout", "float_service_portrait_fragment"), null);
        } else {
            view = mInflater.inflate(MResource.getIdByName(
                    activity, "layout", "float_service_fragment"), null);
        }

        // A clickable root consumes taps, so they do not pass through to views beneath the
        // fragment.
        view.setClickable(true);
        initView();

        return view;
    }

    /**
     * 初始化 控件
     */
    private void initView() {
        title_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "title_tv"));
        service_email_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "service_email_tv"));
        service_qq_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "service_qq_tv"));
        service_wx_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "service_wx_tv"));
        service_time_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "service_time_tv"));
        tvQQRoot = (LinearLayout) view.findViewById(MResource.getIdByName(activity, "id", "tvQQRoot"));
        title_tv.setText("客服");

        // Precondition: TQAppService.sdkResponseInitBean and its customer-service object must
        // already be set, since every field here is read from them without a null check.
        String email = StringUtil.isEmpty(TQAppService.sdkResponseInitBean.getCustomerService().getEmail())?"暂无":TQAppService.sdkResponseInitBean.getCustomerService().getEmail();

        if (StringUtil.isEmpty(TQAppService.sdkResponseInitBean.getCustomerService().getQq())){
            service_qq_tv.setText("暂无");
        }else {
            // Example: "111,222" splits into ["111","222"], so a tap shows the dialog, while "111"
            // gives a one-element array and opens a chat directly; only split[0] is written to the
            // text view. The click listener is attached only in this branch, so an empty value
            // leaves the row without a click action.
            final String[] split = TQAppService.sdkResponseInitBean.getCustomerService().getQq().split(",");
            tvQQRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (split.length < 2) {
                        if (isQQClientAvailable(getContext())) {
                            // Builds the mqqwpa chat URI for the one number and hands it to
                            // whatever activity handles ACTION_VIEW for it.
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + split[0] + "&version=1";
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } else {
                            Toast.makeText(getContext(), "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showQQPop(split);
                    }
                }
            });
            service_qq_tv.setText(split[0]);
        }
        String wx =StringUtil.isEmpty(TQAppService.sdkResponseInitBean.getCustomerService().getWx())?"暂无":TQAppService.sdkResponseInitBean.getCustomerService().getWx();

        service_email_tv.setText(email);
        service_wx_tv.setText(wx);
        // The service time is inserted as returned; unlike the other three fields, it gets no
        // empty check.
        String str = "客服QQ在线时间:" + TQAppService.sdkResponseInitBean.getCustomerService().getService_time() + "（节假日除外）";
        service_time_tv.setText(str);
    }

    // 判断是否安装了qq
    private boolean isQQClientAvailable(Context context) {
        // Scans every installed package for the QQ package name and returns true on the first
        // match; a null list counts as not installed.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
    private void showQQPop(String[] splite) {
        // The dialog is shown before numbers are added, because addQQView needs qqList, which the
        // dialog only looks up in its onCreate, and show() runs that first.
        QQListDialog qqListDialog =new QQListDialog(getContext());
        qqListDialog.show();
        qqListDialog.addQQView(splite);
    }

}
