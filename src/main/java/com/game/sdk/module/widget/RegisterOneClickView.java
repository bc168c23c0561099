/*
 * Shows an account that the server generates for one-click registration and lets the user enter
 * the game with it. The constructor inflates the layout and sends the registration request at
 * once. The reply's account and password go into fields, appear on screen and are saved through
 * UserLoginInfodao. The register button then logs in through LoginView.login with those fields,
 * and it refuses while no account has arrived. The host handles back and close through setOnClick.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.base.BaseView;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.db.UserLoginInfodao;
import com.game.sdk.module.account.AccountRequests;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.ToastUtil;
import com.game.sdk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-click registration: the server makes an account, which is shown, saved on the device and
 * can enter the game at once.
 */
public class RegisterOneClickView extends BaseView {
    private final Activity mActivity;
    private final OnLoginListener loginListener;
    private final TextView account_tv, pwd_tv;
    private final Button register_bt, back_login;
    private final View close_account_regiter;
    private String username, password;

    public RegisterOneClickView(Activity activity, OnLoginListener loginListener) {
        this.mActivity = activity;
        this.loginListener = loginListener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content_view = inflater.inflate(MResource.getIdByName(activity, "layout", "sdk_register_oneclick"), null);
        account_tv = (TextView) find("account_tv");
        pwd_tv = (TextView) find("pwd_tv");
        register_bt = (Button) find("register_bt");
        back_login = (Button) find("back_login");
        close_account_regiter = find("close_account_regiter");
        register_bt.setOnClickListener(this);
        // Every new instance of this view asks the server for a new account.
        register();
    }

    private View find(String id) {
        return content_view.findViewById(MResource.getIdByName(mActivity, "id", id));
    }

    private void register() {
        AccountRequests.registerOne(mActivity, new NetCallBack() {
            @Override
            public void onInitSuccess(SdkResultCode result) {
                try {
                    JSONObject data = new JSONObject(result.data);
                    // onClick treats a non-null username as the sign that an account exists.
                    username = data.getString("a");
                    password = data.getString("b");
                    account_tv.setText("账号：" + username);
                    pwd_tv.setText("密码：" + password);
                    // Saved before any login, so the account stays on the device even if the user
                    // never taps register.
                    UserLoginInfodao.getInstance(mActivity).saveUserLoginInfo(username, password);
                } catch (JSONException e) {
                    Util.showNetFailToast(mActivity, "注册失败", null);
                }
            }

            @Override
            public void onInitFail(SdkResultCode result) {
                Util.showNetFailToast(mActivity, "注册失败", result);
            }
        });
    }

    /**
     * Back and close share one listener, which must tell them apart itself.
     */
    public void setOnClick(View.OnClickListener listener) {
        back_login.setOnClickListener(listener);
        close_account_regiter.setOnClickListener(listener);
    }

    @Override
    public View getContentView() {
        return content_view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == register_bt.getId()) {
            // username stays null until a success reply arrives, and after a failed request each
            // tap only shows a toast.
            if (username == null) {
                ToastUtil.getInstance(mActivity, "账号还未生成").show();
            } else {
                // On success, login finishes this activity as well.
                LoginView.login(mActivity, username, password, loginListener);
            }
        }
    }
}
