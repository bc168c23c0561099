/*
 * Binds a phone number to the account from the floating account window: the user types a number,
 * requests an SMS code, types the code and confirms. The screen's mode ("bindPhone",
 * "bindNewPhone" or "unBind") arrives later as an EventBus TextHolder, and typeView sets the title
 * and texts from it. Subscription starts in onCreateView and ends in onDestroy. A successful bind
 * returns to FloatAccountFragment and posts a ValueHolder carrying the bound number.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.account.AccountRequests;
import com.game.sdk.module.account.UserApi;
import com.game.sdk.module.event.TextHolder;
import com.game.sdk.module.event.ValueHolder;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.StringUtil;
import com.game.sdk.utils.TimeCount;
import com.game.sdk.utils.ToastUtil;
import com.game.sdk.utils.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机
 */
public class FloatABindPhoneFragment extends Fragment implements View.OnClickListener {

    /**
     * Host cast to FloatActivity in onAttach; every toast, resource lookup and network call here
     * uses it as context.
     */
    private Activity activity;
    protected LayoutInflater inflater;
    /**
     * Root inflated in onCreateView; initUI finds every child view from it, so it must be set
     * before initUI runs.
     */
    private View view;
    private TextView title_tv; //标题头

    //头部
    private RelativeLayout float_back;

    //绑定手机信息
    private EditText account_et; //手机号
    private TextView bind_description_tv; //描述信息
    private EditText vcode_et; //验证码
    private TextView send_code_tv; //发送验证码
    private Button commit_bt; //确定按钮
    private LinearLayout bind_phone_layout; //绑定手机信息布局
    private TextView description_tv; //描述信息
    /**
     * Countdown on the send-code button; a new one is created after each successful SMS request.
     */
    private TimeCount time;
    /**
     * Code typed by the user, copied from vcode_et on each confirm click and sent to the server
     * unchanged.
     */
    private String sendCode; //验证码

    /**
     * Mode set by onBindPhoneTypeEvent; typeView compares it against the three known mode strings.
     */
    private String bindPhoneType;

    //检查绑定参数；验证码由服务器在绑定时校验
    private boolean checkBind() {
        boolean cbresult = false;

        // The number is checked first, so a bad number shows only the phone toast and the code is
        // not inspected.
        if(!checkPhone()) {
            return cbresult;
        }
        // onClick copies the trimmed field into sendCode just before this check, so an all-space
        // entry counts as empty.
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
        String account = account_et.getText().toString();
        // Exactly 11 digits starting with 1: "13812345678" passes, while "1381234567" (10 digits)
        // and "23812345678" fail. The text is not trimmed here, so surrounding spaces also fail.
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(account);

        // Emptiness is tested before the pattern so an empty field gets its own message.
        if(TextUtils.isEmpty(account)){
            ToastUtil.getInstance(activity,"请输入手机号").show();
        }else if(!matcher.matches()){
            ToastUtil.getInstance(activity,"手机号码输入不正确，请重新输入！").show();
        }else {
            chresult = true;
        }

        return chresult;
    }

    /**
     * 提交绑定
     */
    private void commitBindPhone() {
        // Trimmed and final so the success callback can post the same number.
        final String usertelephone = account_et.getText().toString().trim();
        UserApi.bindPhone(usertelephone, sendCode, activity, new NetCallBack() {

            // On success the screen returns to the account page, then a ValueHolder with the bound
            // number is posted for subscribers.
            @Override
            public void onInitSuccess(SdkResultCode resultCode) {
                // The success message goes through showNetFailToast, which also receives the
                // server result code.
                Util.showNetFailToast(activity, "绑定成功", resultCode);
                ((FloatActivity)activity).replaceFragment(0, new FloatAccountFragment());
                //通知绑定结果
                EventBus.getDefault().post(new ValueHolder(usertelephone));
            }

            @Override
            public void onInitFail(SdkResultCode resultCode) {
                // Nothing is cleared on failure, so the number and code stay in place for a retry.
                Util.showNetFailToast(activity, "绑定失败", resultCode);
            }

        });
    }


    /**
     * 获取验证码
     */
    private void getVCode() {
        //发送账户
        final String sendAccount = account_et.getText().toString().trim();
        // smsType is a shared static that onClick sets to "4" just before calling here; the SMS
        // goes to the trimmed number.
        AccountRequests.sendSms(TQAppService.smsType, sendAccount, activity, new NetCallBack() {

            @Override
            public void onInitSuccess(SdkResultCode resultCode) {
                try {
                    // An empty data payload skips parsing but still starts the countdown.
                    if (!TextUtils.isEmpty(resultCode.data)) {
                        JSONObject param = new JSONObject(resultCode.data);
                        // getString throws when key "a" is missing, which jumps to the catch and
                        // skips the countdown; a found value is stored in TQAppService.smsVCode.
                        TQAppService.smsVCode = StringUtil.nullToEmpty(param.getString("a"));
                    }
                    //倒计时
                    send_code_tv.setBackgroundResource(MResource.getIdByName(activity, "drawable", "shape_corner_right_grey_vcode"));
                    // 60000 ms total in 1000 ms ticks: 60 one-second steps shown on send_code_tv.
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
        // Ids are resolved by name through MResource at runtime, so each name must match a view in
        // the inflated layout.
        title_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "title_tv"));
        float_back = (RelativeLayout)view.findViewById(MResource.getIdByName(activity, "id", "float_back"));
        account_et = (EditText)view.findViewById(MResource.getIdByName(activity, "id", "account_et"));
        bind_description_tv = (TextView)view.findViewById(MResource.getIdByName(activity, "id", "bind_description_tv"));
        vcode_et = (EditText)view.findViewById(MResource.getIdByName(activity, "id", "vcode_et"));
        send_code_tv = (TextView)view.findViewById(MResource.getIdByName(activity, "id", "send_code_tv"));
        commit_bt = (Button)view.findViewById(MResource.getIdByName(activity, "id", "commit_bt"));
        bind_phone_layout = (LinearLayout) view.findViewById(MResource.getIdByName(activity, "id", "bind_phone_layout"));
        description_tv = (TextView)view.findViewById(MResource.getIdByName(activity, "id", "description_tv"));

        // Only these three views use this fragment as click listener; onClick tells them apart by
        // id.
        send_code_tv.setOnClickListener(this);
        commit_bt.setOnClickListener(this);

        float_back.setOnClickListener(this);
        float_back.setVisibility(View.VISIBLE);
    }

    //设置页面内容
    private void typeView() {
        // bindPhoneType must already be set; a value matching none of the three modes leaves the
        // texts as laid out.
        if(bindPhoneType.equals("bindPhone")) {
            title_tv.setText("绑定手机号");
            bind_description_tv.setText("您还未绑定手机，绑定密保手机后，一旦忘记密码可以通过短信快速找回。");
            description_tv.setVisibility(View.VISIBLE);
            bind_phone_layout.setVisibility(View.VISIBLE);
        }else if(bindPhoneType.equals("bindNewPhone")) {
            title_tv.setText("更换绑定手机号");
            bind_description_tv.setText("验证新绑定的手机号，原绑定手机号作废");
            description_tv.setVisibility(View.VISIBLE);
            bind_phone_layout.setVisibility(View.VISIBLE);
        }else if(bindPhoneType.equals("unBind")) {
            title_tv.setText("绑定手机号");
            bind_description_tv.setText("当前账号为手机号注册，账号可直接作为绑定手机号使用，无需再次绑定");
            // Here the account is already its phone number, so the entry layout and extra
            // description are hidden.
            description_tv.setVisibility(View.GONE);
            bind_phone_layout.setVisibility(View.GONE);
        }
        // The code field is cleared on every mode change, matched or not.
        vcode_et.setText("");//验证码
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means only a FloatActivity can host this fragment; any other host throws
        // ClassCastException.
        activity =(FloatActivity) context;
    }

    /**
     * Runs on the main thread so typeView can touch views; it needs initUI to have run, which
     * holds because subscription starts in onCreateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneTypeEvent(TextHolder textHolder){
        bindPhoneType = textHolder.getText();

        typeView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater argument is ignored; inflating with a null parent means the root's layout
        // params do not come from the container.
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Paired with unregister in onDestroy; mode events posted before this line are not
        // received.
        EventBus.getDefault().register(this);
        int layoutID = MResource.getIdByName(activity,"layout","float_a_bindphone_fragment");
        view = layoutInflater.inflate(layoutID,null);
        // A clickable root consumes touches on empty areas so they don't reach views behind this
        // fragment.
        view.setClickable(true);
        initUI();

        return view;
    }

    /**
     * Dispatches on view id; each null check skips a branch whose view has not been looked up yet.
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
            // sendCode was copied just above, so checkBind sees the current field content.
            if(checkBind()) {
                commitBindPhone();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription started in onCreateView so no more mode events reach this
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
