/*
 * Collects a person's name and ID card number, checks them locally, and submits them for real-name
 * verification inside FloatActivity. onAttach stores the host activity, and onCreateView inflates
 * a layout found by name through MResource before initView binds the title, back button, inputs
 * and commit button. onClick routes clicks either back to FloatAccountFragment or through check
 * and then setRealName. On a successful server reply the same account screen is shown again and a
 * LabelHolder event is posted on EventBus.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.module.account.UserApi;
import com.game.sdk.module.event.LabelHolder;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.IDCardValidateUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.ToastUtil;
import com.game.sdk.utils.Util;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证
 *
 */
public class FloatAVerifiedFragment extends Fragment implements View.OnClickListener {
    /**
     * activity上下文
     */
    private Activity activity;
    /**
     * 实名认证页面view
     */
    private View view;
    /**
     * 标题left back
     */
    private RelativeLayout float_back;
    /**
     * 标题right
     */
    private TextView title_right_tv;
    /**
     * 标题center
     */
    private TextView title_tv;
    /**
     * inflater
     */
    protected LayoutInflater inflater;
    /**
     * 实名-姓名
     */
    private EditText verified_name_et;
    /**
     * 实名-身份证号
     */
    private EditText verified_idcard_et;
    /**
     * 提交
     */
    private TextView verified_commit_tv;

    /**
     * 判断当前控件是否符合规则
     *
     * @return 是否符合
     */
    private boolean check() {
        // The tests run in order and only the first failing one shows a toast: an empty name wins
        // over an empty ID, and the ID is validated only once both fields are filled. Inputs are
        // trimmed, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(verified_name_et.getText().toString().trim())) {
            ToastUtil.getInstance(activity, "姓名不能为空").show();
        } else if (TextUtils.isEmpty(verified_idcard_et.getText().toString().trim())) {
            ToastUtil.getInstance(activity, "身份证号码不能为空").show();
        } else {
            String reStr = IDCardValidateUtil
                    .validate_effective(verified_idcard_et.getText().toString().trim());
            // validate_effective returns a string that is compared with the trimmed input. An
            // equal string means the ID passed, and any other string is shown as the toast text.
            if (reStr.equals(verified_idcard_et.getText().toString().trim())) {
                Logger.msg("IDCardValidateUtil,身份校验通过");
                return true;
            } else {
                ToastUtil.getInstance(activity, reStr).show();
            }
        }
        return false;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // View ids are looked up by resource name at runtime through MResource rather than through
        // generated R constants. This must run after view is inflated in onCreateView.
        float_back = (RelativeLayout) view
                .findViewById(MResource.getIdByName(activity, "id", "float_back"));
        title_tv = (TextView) view
                .findViewById(MResource.getIdByName(activity, "id", "title_tv"));
        title_tv.setText("实名认证");
        float_back.setVisibility(View.VISIBLE);
        float_back.setOnClickListener(this);

        verified_name_et = (EditText) view
                .findViewById(MResource.getIdByName(activity, "id", "verified_name_et"));
        verified_idcard_et = (EditText) view
                .findViewById(MResource.getIdByName(activity, "id", "verified_idcard_et"));
        verified_commit_tv = (TextView) view
                .findViewById(MResource.getIdByName(activity, "id", "verified_commit_tv"));
        verified_commit_tv.setOnClickListener(this);
    }

    /**
     * 实名验证
     */
    private void setRealName() {
        // The ID card number is passed before the name, so that is the argument order
        // verifyRealName receives. Both values are trimmed the same way check trimmed them.
        UserApi.verifyRealName(verified_idcard_et.getText().toString().trim(),
                verified_name_et.getText().toString().trim(), activity, new NetCallBack() {

                    @Override
                    public void onInitSuccess(SdkResultCode sdkResultCode) {
                        // After the success toast, the host's slot 0 is replaced with a fresh
                        // FloatAccountFragment. An empty-label LabelHolder is then posted so that
                        // EventBus subscribers can react to the change.
                        Util.showNetFailToast(activity, "实名认证成功", sdkResultCode);
                        ((FloatActivity) activity).replaceFragment(0, new FloatAccountFragment());
                        EventBus.getDefault().post(new LabelHolder(""));
                    }

                    @Override
                    public void onInitFail(SdkResultCode sdkResultCode) {
                        Util.showNetFailToast(activity, "实名认证失败", sdkResultCode);
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting here throws ClassCastException if the host is not a FloatActivity, so this
        // fragment can only be attached to that activity. The later casts in the callbacks rely on
        // this.
        activity = (FloatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The inflater comes from the activity's system service, and the layout is inflated with
        // no parent.
        view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(MResource.getIdByName(activity, "layout", "float_a_verified_fragment"),
                        null);
        // A clickable root consumes touches on its empty areas, so they do not reach views lying
        // under this fragment.
        view.setClickable(true);
        initView();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (float_back != null && v.getId() == float_back.getId()) {
            ((FloatActivity) activity).replaceFragment(0, new FloatAccountFragment());
        } else if (verified_commit_tv != null && v.getId() == verified_commit_tv.getId()) {
            // setRealName sends a request only when check returns true. Otherwise check has
            // already shown the reason in a toast.
            if(check())
                setRealName();
        }
    }
}
