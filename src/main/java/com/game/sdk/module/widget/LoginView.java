/*
 * Builds the account-and-password login screen as a BaseView whose content view is made in the
 * constructor, with the layout chosen by TQAppService.isPortrait. The constructor prefills the
 * fields from UserLoginInfodao. The login button checks both fields, then calls the static login,
 * which RegisterOneClickView also uses. On a success reply, login sets the SDK's global user state
 * in TQAppService, saves the account on the device, reports mem_id and user_token to the listener
 * and finishes the activity. The host wires the other links through setRegisterOnClick.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.base.BaseView;
import com.game.sdk.bean.SdkLogincallBack;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.bean.SdkUserInfo;
import com.game.sdk.db.UserLoginInfodao;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.account.AccountRequests;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.SaveUserUtil;
import com.game.sdk.utils.ToastUtil;
import com.game.sdk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login screen: account and password, filled with the last account logged in on this device,
 * and the links to the other login screens.
 */
public class LoginView extends BaseView {
    private final Activity mActivity;
    private final OnLoginListener loginListener;
    private EditText account_et;
    private EditText pwd_et;
    private Button login_bt;
    private TextView forget_pwd, oneclick_regist, phone_regist, agreement_tv;

    public LoginView(Activity activity, OnLoginListener loginListener) {
        this.mActivity = activity;
        this.loginListener = loginListener;
        // inflater and content_view are not declared here; content_view is what getContentView
        // returns.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // isPortrait equal to 1 picks the portrait layout; any other value picks the landscape
        // one.
        content_view = inflater.inflate(MResource.getIdByName(activity, "layout",
                TQAppService.isPortrait == 1 ? "sdk_login_portrait_landscape" : "sdk_login_landscape"), null);
        account_et = (EditText) find("account_et");
        pwd_et = (EditText) find("pwd_et");
        login_bt = (Button) find("login_bt");
        forget_pwd = (TextView) find("forget_pwd");
        oneclick_regist = (TextView) find("oneclick_regist");
        phone_regist = (TextView) find("phone_regist");
        agreement_tv = (TextView) find("agreement_tv");
        login_bt.setOnClickListener(this);
        // With no saved account, both fields stay empty.
        String last = UserLoginInfodao.getInstance(activity).findLastUserName();
        if (last != null) {
            setUserName(last);
        }
    }

    /**
     * Usable only after content_view is inflated in the constructor.
     */
    private View find(String id) {
        return content_view.findViewById(MResource.getIdByName(mActivity, "id", id));
    }

    /**
     * One listener receives the taps of all four links and must tell them apart itself.
     */
    public void setRegisterOnClick(View.OnClickListener listener) {
        forget_pwd.setOnClickListener(listener);
        oneclick_regist.setOnClickListener(listener);
        phone_regist.setOnClickListener(listener);
        agreement_tv.setOnClickListener(listener);
    }

    /**
     * Shows the account, with its password when this device has it saved.
     */
    public void setUserName(String username) {
        account_et.setText(username);
        String password = UserLoginInfodao.getInstance(mActivity).findPasswordByName(username);
        // A null password clears the field, so a password left from another account is not kept
        // next to this name.
        pwd_et.setText(password == null ? "" : password);
    }

    @Override
    public View getContentView() {
        return content_view;
    }

    @Override
    public void onClick(View v) {
        // login_bt is the only view given this listener, so other views never reach this method.
        if (v.getId() == login_bt.getId()) {
            // Both values are trimmed, so a whitespace-only entry counts as empty, and "  abc " is
            // sent and saved as "abc".
            String username = account_et.getText().toString().trim();
            String password = pwd_et.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                ToastUtil.getInstance(mActivity, "请输入账号").show();
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.getInstance(mActivity, "请输入密码").show();
            } else {
                login(mActivity, username, password, loginListener);
            }
        }
    }

    /**
     * Logs in; on success the user is the SDK's, the account is saved on the device, the game's
     * listener hears it and the login screen closes.
     */
    public static void login(final Activity activity, final String username, final String password, final OnLoginListener listener) {
        // Static and independent of any LoginView instance, so another screen can log in with an
        // account it already holds.
        AccountRequests.login(username, password, activity, new NetCallBack() {
            @Override
            public void onInitSuccess(SdkResultCode result) {
                try {
                    JSONObject data = new JSONObject(result.data);
                    SdkUserInfo userInfo = new SdkUserInfo();
                    // The stored name and password are the ones passed in, not values from the
                    // reply.
                    userInfo.username = username;
                    userInfo.password = password;
                    // getString throws when the key is missing; the catch then shows a failure
                    // toast. Because TQAppService.userinfo is assigned only after these reads, a
                    // missing key leaves the global login state unchanged.
                    userInfo.mem_id = data.getString("a");
                    userInfo.user_token = data.getString("b");
                    userInfo.imeil = TQAppService.dm.imeil;
                    userInfo.deviceinfo = TQAppService.dm.deviceinfo;
                    userInfo.agent = TQAppService.agentName;
                    TQAppService.userinfo = userInfo;
                    // optString yields "" for a missing key instead of failing the login.
                    TQAppService.bindPhone = data.optString("c");
                    TQAppService.isLogin = true;
                    // Deleting the name's old row before saving keeps the device from holding that
                    // name twice.
                    UserLoginInfodao.getInstance(activity).deleteUserLoginByName(username);
                    UserLoginInfodao.getInstance(activity).saveUserLoginInfo(username, password);
                    SaveUserUtil.saveCurrentUser(username, password);
                    SdkLogincallBack callBack = new SdkLogincallBack();
                    callBack.mem_id = userInfo.mem_id;
                    callBack.user_token = userInfo.user_token;
                    // The game hears of the login before the login screen finishes.
                    listener.loginSuccess(callBack);
                    activity.finish();
                } catch (JSONException e) {
                    // null because no server result explains this failure; the reply arrived but
                    // its data could not be read.
                    Util.showNetFailToast(activity, "登录失败", null);
                }
            }

            @Override
            public void onInitFail(SdkResultCode result) {
                Util.showNetFailToast(activity, "登录失败", result);
            }
        });
    }
}
