/*
 * Verifies the account's currently bound phone before it can be replaced. The number comes from
 * TQAppService.bindPhone, is shown masked, and an SMS code is requested for it. Confirm sends that
 * number and the typed code to UserApi.bindPhone; on success it swaps in FloatABindPhoneFragment
 * and posts a TextHolder of "bindNewPhone" to set that screen's mode. The number cannot be edited,
 * and the back button returns to FloatAccountFragment.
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
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.account.AccountRequests;
import com.game.sdk.module.account.UserApi;
import com.game.sdk.module.event.TextHolder;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.StringUtil;
import com.game.sdk.utils.TimeCount;
import com.game.sdk.utils.ToastUtil;
import com.game.sdk.utils.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换绑手机
 */
public class FloatAChangeBindPhoneFragment extends Fragment implements View.OnClickListener {

    /**
     * Host cast to FloatActivity in onAttach and used as context for toasts, lookups and requests.
     */
    private Activity activity;
    protected LayoutInflater inflater;
    private View view;
    private TextView title_tv; //标题头

    //头部
    private RelativeLayout float_back;

    //修改绑定手机信息
    private TextView description_tv; //当前绑定的手机号
    private TextView bind_description_tv; //描述信息
    private EditText vcode_et; //验证码
    private TextView send_code_tv; //发送验证码
    private Button commit_bt; //确定按钮
    private TimeCount time;
    /**
     * Code typed by the user, copied from vcode_et on each confirm click.
     */
    private String sendCode; //验证码

    /**
     * Read from TQAppService.bindPhone in initUI; every check, SMS request and bind call uses this
     * value, not user input.
     */
    private String userPhone;//绑定号码

    //检查绑定参数；验证码由服务器校验
    private boolean checkBind() {
        boolean cbresult = false;

        // The stored number is checked again so a missing or malformed binding is reported before
        // the code.
        if(!checkPhone()) {
            return cbresult;
        }
        if(TextUtils.isEmpty(sendCode)){
            ToastUtil.getInstance(activity,"请输入验证号").show();
        }else {
            cbresult = true;
        }

        return cbresult;
    }

    //校验手机号
    private boolean checkPhone() {
        boolean chresult = false;

        // Same 11-digit rule as the bind screen, applied to the stored number; a failure tells the
        // user to contact support because the number cannot be re-entered here.
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(userPhone);

        if(TextUtils.isEmpty(userPhone)){
            ToastUtil.getInstance(activity,"手机号为空").show();
        }else if(!matcher.matches()){
            ToastUtil.getInstance(activity,"绑定的手机号异常，请联系客服").show();
        }else {
            chresult = true;
        }

        return chresult;
    }

    /**
     * 提交绑定：服务器确认原绑定手机号的验证码后，进入新手机号绑定页
     */
    private void commitBindPhone() {
        // Sends the old number with the code; success here only confirms the old binding, and the
        // new number is entered on the next screen.
        UserApi.bindPhone(userPhone, sendCode, activity, new NetCallBack() {

            // post is not sticky and reaches only subscribers registered when it runs, so the new
            // fragment gets "bindNewPhone" only if its onCreateView has already registered it.
            @Override
            public void onInitSuccess(SdkResultCode resultCode) {
                ((FloatActivity)activity).replaceFragment(0, new FloatABindPhoneFragment());
                EventBus.getDefault().post(new TextHolder("bindNewPhone"));
            }

            @Override
            public void onInitFail(SdkResultCode resultCode) {
                // Failure keeps this screen so the user can request or type the code again.
                Util.showNetFailToast(activity, "绑定失败", resultCode);
            }

        });
    }


    /**
     * 获取验证码
     */
    private void getVCode() {
        // Requests the code for the stored number, using the shared smsType set by onClick.
        AccountRequests.sendSms(TQAppService.smsType, userPhone, activity, new NetCallBack() {

            @Override
            public void onInitSuccess(SdkResultCode resultCode) {
                try {
                    if (!TextUtils.isEmpty(resultCode.data)) {
                        JSONObject param = new JSONObject(resultCode.data);
                        // A missing "a" key throws and skips the countdown; a found value goes to
                        // the shared smsVCode.
                        TQAppService.smsVCode = StringUtil.nullToEmpty(param.getString("a"));
                    }
                    //倒计时
                    send_code_tv.setBackgroundResource(MResource.getIdByName(activity, "drawable", "shape_corner_right_grey_vcode"));
                    // 60000 / 1000 gives 60 one-second ticks on the send button.
                    time = new TimeCount(60000, 1000, send_code_tv, activity);
                    time.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance(activity, "获取验证码失败").show();
                }
            }

            @Override
            public void onInitFail(SdkResultCode resultCode) {
                Util.showNetFailToast(activity, "获取验证码失败", resultCode);
            }
        });

    }

    //初始UI界面
    private void initUI(){
        // Views are found by resource name through MResource, so each name must exist in this
        // layout.
        title_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "title_tv"));
        float_back = (RelativeLayout)view.findViewById(MResource.getIdByName(activity, "id", "float_back"));

        description_tv = (TextView)view.findViewById(MResource.getIdByName(activity, "id", "description_tv"));
        bind_description_tv = (TextView)view.findViewById(MResource.getIdByName(activity, "id", "bind_description_tv"));
        vcode_et = (EditText)view.findViewById(MResource.getIdByName(activity, "id", "vcode_et"));
        send_code_tv = (TextView)view.findViewById(MResource.getIdByName(activity, "id", "send_code_tv"));
        commit_bt = (Button)view.findViewById(MResource.getIdByName(activity, "id", "commit_bt"));

        send_code_tv.setOnClickListener(this);
        commit_bt.setOnClickListener(this);

        float_back.setOnClickListener(this);
        float_back.setVisibility(View.VISIBLE);

        //绑定手机号
        userPhone = TQAppService.bindPhone;

        // Only numbers longer than 6 characters are masked; shorter or empty ones leave
        // description_tv with its layout text.
        if(!TextUtils.isEmpty(userPhone) && (userPhone.length() > 6)) {
            //隐藏第4至7位
            StringBuilder phones = new StringBuilder();
            for(int i = 0; i < userPhone.length(); i++) {
                char cphone = userPhone.charAt(i);
                // Indices 3 to 6 become '*': "13812345678" shows as "138****5678", and a
                // 7-character "1381234" becomes "138****".
                if((i >= 3) && (i <= 6)) {
                    phones.append('*');
                }else {
                    phones.append(cphone);
                }
            }

            description_tv.setText("您的手机号" + phones.toString());
        }

        bind_description_tv.setText("为了您的账号安全：更换绑定手机号需验证已绑定手机号");

        title_tv.setText("更换绑定手机号");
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
        int layoutID = MResource.getIdByName(activity,"layout","float_a_change_bindphone_fragment");
        view = layoutInflater.inflate(layoutID,null);
        // A clickable root keeps taps on empty areas from reaching views behind it.
        view.setClickable(true);
        initUI();

        return view;
    }

    /**
     * Dispatches on view id; the null checks skip views not yet looked up.
     */
    @Override
    public void onClick(View v) {
        //返回
        if((null != float_back) && (v.getId() == float_back.getId())) {
            ((FloatActivity)activity).replaceFragment(0, new FloatAccountFragment());
        }else if((null != send_code_tv) && (v.getId() == send_code_tv.getId())){
            //获取验证码
            if(checkPhone()) {
                // Set before getVCode because that method reads the shared smsType.
                TQAppService.smsType = "4";
                getVCode();
            }
        }else if((null != commit_bt) && (v.getId() == commit_bt.getId())) {
            //确定按钮
            sendCode = vcode_et.getText().toString().trim();
            // sendCode was copied from the field just above, so the check sees the current input.
            if(checkBind()) {
                commitBindPhone();
            }
        }
    }
}
