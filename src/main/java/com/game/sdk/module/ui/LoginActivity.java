/*
 * Hosts the login flow as a stack of views managed by BaseActivity: the login view is pushed in
 * onCreate, and taps on the register, forgot-password and agreement controls push further views or
 * open a dialog. The static loginlistener must be set before the activity starts, since the login
 * view, one-click registration and cancellation all report through it. Phone registration and
 * password recovery report back through onUpdateUiListener, which pops their view and puts the
 * username into the login view.
 */
package com.game.sdk.module.ui;

import android.os.Bundle;
import android.view.View;

import com.game.sdk.base.BaseActivity;
import com.game.sdk.bean.SdkLoginErrorMsg;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.module.interfaceimpl.OnUpdateUiListener;
import com.game.sdk.module.widget.AgreementDialog;
import com.game.sdk.module.widget.ForgetPwdView;
import com.game.sdk.module.widget.LoginView;
import com.game.sdk.module.widget.RegisterOneClickView;
import com.game.sdk.module.widget.RegisterPhoneView;
import com.game.sdk.utils.MResource;

public class LoginActivity extends BaseActivity {

    public static OnLoginListener loginlistener;
    private LoginView login;


    @Override
    public void onBackPressed() {

        // Both branches pop the top view; only when isTop() is true is the pop followed by
        // reporting a cancellation, with code 2 and "取消登录", through loginlistener.
        if (!isTop()) {
            popViewFromStack();
        } else {
            popViewFromStack();
            SdkLoginErrorMsg msg = new SdkLoginErrorMsg(2, "取消登录");
            loginlistener.loginError(msg);

        }
    }

    /**
     * One listener serves every sub-view: each pushed view receives it through setOnClick, so
     * their close and back controls land here. Ids are resolved by name on every click and
     * compared in order.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == MResource.getIdByName(LoginActivity.this, "id", "forget_pwd")) {
                ForgetPwdView forget = new ForgetPwdView(LoginActivity.this, onUpdateUiListener);
                pushView2Stack(forget.getContentView());
                forget.setOnClick(onClick);
            } else if (v.getId() == MResource.getIdByName(LoginActivity.this, "id", "oneclick_regist")) {
                // One-click registration gets loginlistener directly rather than
                // onUpdateUiListener, so its outcome goes straight to that callback instead of
                // back to the login view.
                RegisterOneClickView oneClickRegister = new RegisterOneClickView(LoginActivity.this,loginlistener);
                pushView2Stack(oneClickRegister.getContentView());
                oneClickRegister.setOnClick(onClick);
            } else if (v.getId() == MResource.getIdByName(LoginActivity.this, "id", "phone_regist")) {
                RegisterPhoneView phoneRegister = new RegisterPhoneView(LoginActivity.this, onUpdateUiListener);
                pushView2Stack(phoneRegister.getContentView());
                phoneRegister.setOnClick(onClick);
            } else if (v.getId() == MResource.getIdByName(LoginActivity.this, "id", "close_phone_regiter") ||
                    v.getId() == MResource.getIdByName(LoginActivity.this, "id", "close_account_regiter") ||
                    v.getId() == MResource.getIdByName(LoginActivity.this, "id", "back_login") ||
                    v.getId() == MResource.getIdByName(LoginActivity.this, "id", "close_findpwd_regiter")) {
                // Any of these four close or back ids removes only the current top view.
                popViewFromStack();
            } else if (v.getId() == MResource.getIdByName(LoginActivity.this, "id", "agreement_tv")) {

                AgreementDialog agreementDialog = new AgreementDialog(LoginActivity.this, "http://sdk.example/api/agreement.html");
                agreementDialog.show();

            }
        }
    };

    public OnUpdateUiListener onUpdateUiListener = new OnUpdateUiListener() {
        @Override
        public void onUpdateUi(String fromview, String data) {
            // Events from other views are ignored; for phone registration or password recovery,
            // the top view is popped first and data becomes the username shown in the login view.
            if (fromview.equals("RegisterPhoneView") || fromview.equals("ForgetPwdView")) {

                popViewFromStack();
                login.setUserName(data);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        login = new LoginView(this, loginlistener);
        login.setRegisterOnClick(onClick);
        pushView2Stack(login.getContentView());
    }

    @Override
    protected void onResume() {
        // Orientation is applied on every resume, before super.onResume, so returning to this
        // screen reapplies the orientation TQAppService sets.
        TQAppService.setScreenOrientation(LoginActivity.this);
        super.onResume();
    }
}
