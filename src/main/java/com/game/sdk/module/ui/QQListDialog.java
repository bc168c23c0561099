/*
 * Dialog listing several QQ numbers, one clickable row per number; tapping a row opens a chat with
 * that number in the QQ client, or shows a toast if the client is missing. The caller must call
 * show() before addQQView, because the list container and the ok button are looked up only in
 * onCreate. The ok button just dismisses the dialog.
 */
package com.game.sdk.module.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.ResourceIds;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.ToastUtil;

import java.util.List;

public class QQListDialog extends Dialog {
    private LinearLayout qqList;
    private TextView ok;
    private Context context;
    public QQListDialog(@NonNull Context context) {
        super(context, ResourceIds.style.dialog);
        // The context passed in is stored for creating rows, starting the chat activity and
        // showing toasts.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_qq_list"));
        initView();
    }
    private void initView() {
        qqList = findViewById(
                MResource.getIdByName(getContext(), "id", "fc_qq_list"));
        ok = findViewById(
                MResource.getIdByName(getContext(), "id", "ok"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
    // 判断是否安装了qq
    public static boolean isQQClientAvailable(Context context) {
        // A linear scan over installed packages for the QQ package name; a null list is treated as
        // not installed.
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
    private void toQQ(String qq) {

        if (isQQClientAvailable(context)) {
            // The number goes into the uin parameter of the mqqwpa chat URI, and the activity is
            // started from the stored context.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            ToastUtil.getInstance(context, "请安装QQ客户端").show();
        }

    }

    public void addQQView(String[] splite) {
        // A null array adds nothing; every element becomes its own row, including empty strings
        // that a split such as "a,,b" produces.
        if (splite != null) {
            for (int i = 0; i < splite.length; i++) {
                // Each iteration's own qq value is captured by its click listener, so each row
                // opens the number it shows.
                String qq = splite[i];
                TextView childView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // Margins and padding are raw pixel values, not dp, so their on-screen size varies
                // with screen density.
                params.setMargins(0, 10, 0, 10);
                childView.setPadding(80, 10, 30, 10);
                childView.setLayoutParams(params);
                childView.setTextColor(0xff666666);
                childView.setTextSize(16);
                childView.setGravity(Gravity.RIGHT);
                childView.setBackgroundResource(ResourceIds.drawable.bg_qq_number);
                childView.setText(qq);
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toQQ(qq);
                    }
                });
                // Rows are appended, so calling addQQView twice lists the numbers twice.
                qqList.addView(childView);

            }
        }
    }
}
