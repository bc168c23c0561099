/*
 * Lets the signed-in user change the password. Confirm trims the three fields, checks them
 * locally, then calls UserApi.updatePassword with the old and new values. On success it rewrites
 * the saved login record for TQAppService.userinfo.username, saves the current user through
 * SaveUserUtil, updates the in-memory password and returns to FloatAccountFragment. Failure only
 * shows a toast, and the back button returns without any request.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.db.UserLoginInfodao;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.account.UserApi;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.SaveUserUtil;
import com.game.sdk.utils.TimeCount;
import com.game.sdk.utils.ToastUtil;
import com.game.sdk.utils.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class FloatAChangePwdFragment extends Fragment implements View.OnClickListener{

    /**
     * Host cast to FloatActivity in onAttach; used as context for toasts, the login store and
     * requests.
     */
    private Activity activity;
    protected LayoutInflater inflater;
    private View view;
    private TextView title_tv; //标题头

    //头部
    private RelativeLayout float_back;

    private EditText old_pwd_et; //原密码
    private EditText new_pwd_et; //新密码
    private EditText again_pwd_et; //确认新密码
    private Button commit_bt; //确定

    private TimeCount time;

    //检查
    private boolean check(String oldpwd, String newpwd, String agpwd) {
        // Checks stop at the first failure, each with its own toast: old password present, new
        // present, new format, confirmation present, confirmation equal. The old password is only
        // tested for emptiness; the server judges it.
        boolean cresult = false;
        if(TextUtils.isEmpty(oldpwd)){
            ToastUtil.getInstance(activity,"请输入登录密码！").show();
        }else if(TextUtils.isEmpty(newpwd)){
            ToastUtil.getInstance(activity,"请输入新密码！").show();
        }else {
            Pattern p = Pattern.compile("^[0-9a-zA-Z]+$");
            Matcher m = p.matcher(newpwd);
            // Six to 16 ASCII letters or digits: "abc12" (5 chars) and "abc-123" fail, while
            // "abc123" passes.
            if (newpwd.length() < 6 || newpwd.length() > 16 || !m.matches()) {
                ToastUtil.getInstance(activity, "密码只能由6至16位英文或数字组成").show();
            } else {

                if (TextUtils.isEmpty(agpwd)) {
                    ToastUtil.getInstance(activity, "请再次确认新密码！").show();
                } else {
                    // Exact, case-sensitive comparison of the already trimmed values.
                    if (!newpwd.equals(agpwd)) {
                        ToastUtil.getInstance(activity, "两次输入的新密码不一致，请重新输入！").show();
                    } else {
                        cresult = true;
                    }
                }
            }
        }

        return cresult;
    }

    /**
     * 获取修改密码
     */
    private void getUpdatePwd(){
        // All three fields are trimmed before checking, so spaces around a password are dropped;
        // they are final for use in the callback.
        final String oldPassword = old_pwd_et.getText().toString().trim();
        final String newpassword = new_pwd_et.getText().toString().trim();
        final String agpassword = again_pwd_et.getText().toString().trim();

        if(check(oldPassword, newpassword, agpassword)) {

            // Only the old and new passwords are sent; the confirmation is used only for the local
            // check.
            UserApi.updatePassword(oldPassword, newpassword, activity, new NetCallBack() {

                @Override
                public void onInitSuccess(SdkResultCode resultCode) {

                    //查询用户
                    if(!UserLoginInfodao.getInstance(activity).findUserLoginInfoByName(TQAppService.userinfo.username)) {
                        // No saved record for this username yet, so one is created with the new
                        // password.
                        UserLoginInfodao.getInstance(activity).saveUserLoginInfo(TQAppService.userinfo.username, newpassword);
                    } else {
                        //删除之前的用户信息
                        UserLoginInfodao.getInstance(activity).deleteUserLoginByName(TQAppService.userinfo.username);
                        // An existing record is deleted and saved again so the stored entry holds
                        // the new password.
                        UserLoginInfodao.getInstance(activity).saveUserLoginInfo(TQAppService.userinfo.username, newpassword);
                    }

                    //设置当前用户
                    SaveUserUtil.saveCurrentUser(TQAppService.userinfo.username, newpassword);
                    // Keeps the in-memory session password in step with the server after the
                    // change.
                    TQAppService.userinfo.password = newpassword;//密码
                    ((FloatActivity)activity).replaceFragment(0, new FloatAccountFragment());
                    // The message appears after the screen switch and also receives the server
                    // result code.
                    Util.showNetFailToast(activity, "修改密码成功", resultCode);
                }

                @Override
                public void onInitFail(SdkResultCode resultCode) {
                    // Nothing is saved or cleared on failure, so the fields keep their input for a
                    // retry.
                    Util.showNetFailToast(activity, "修改密码失败", resultCode);
                }
            });
        }
    }

    //初始UI界面
    private void initUI(){
        title_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "title_tv"));
        float_back = (RelativeLayout)view.findViewById(MResource.getIdByName(activity, "id", "float_back"));
        old_pwd_et = (EditText)view.findViewById(MResource.getIdByName(activity, "id", "old_pwd_et"));
        new_pwd_et = (EditText)view.findViewById(MResource.getIdByName(activity, "id", "new_pwd_et"));
        again_pwd_et = (EditText)view.findViewById(MResource.getIdByName(activity, "id", "again_pwd_et"));
        commit_bt = (Button)view.findViewById(MResource.getIdByName(activity, "id", "commit_bt"));

        // Only the confirm and back views are wired to onClick.
        commit_bt.setOnClickListener(this);

        float_back.setOnClickListener(this);
        float_back.setVisibility(View.VISIBLE);

        title_tv.setText("修改密码");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means only a FloatActivity can host this fragment; any other host throws
        // ClassCastException.
        activity =(FloatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater argument is ignored; a null parent keeps the container's layout params off
        // the root.
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutID = MResource.getIdByName(activity,"layout","float_a_change_pwd_fragment");
        view = layoutInflater.inflate(layoutID,null);
        // A clickable root keeps taps on empty areas from reaching views behind it.
        view.setClickable(true);
        initUI();

        return view;
    }

    /**
     * Dispatches on view id; validation and the request both happen inside getUpdatePwd.
     */
    @Override
    public void onClick(View v) {
        //返回
        if((null != float_back) && (v.getId() == float_back.getId())) {
            ((FloatActivity)activity).replaceFragment(0, new FloatAccountFragment());
        } else if((null != commit_bt) && (v.getId() == commit_bt.getId())){
            //确定按钮
            getUpdatePwd();
        }
    }
}
