/*
 * Shows the logged-in user's name, balances and account state in the floating menu, and sends each
 * row tap to another page or action. The page is first drawn from the values already on
 * TQAppService; refreshUser then asks the server again and redraws. The reply overwrites those
 * shared values, so the pay screen and this page read the same balances. EventBus events from
 * other pages trigger a refresh or set a new phone number. The host must be a FloatActivity, whose
 * replaceFragment swaps in the next page.
 */
package com.game.sdk.module.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.account.AccountRequests;
import com.game.sdk.module.account.UserApi;
import com.game.sdk.module.event.ContentHolder;
import com.game.sdk.module.event.LabelHolder;
import com.game.sdk.module.event.MsgResponseHolder;
import com.game.sdk.module.event.TextHolder;
import com.game.sdk.module.event.ValueHolder;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab 0 of the floating menu: the user, the balances from api/user/info.php, and the ways into
 * platform-coin top-up, order records, messages, password, phone binding, real name, sign-in, logout and switching.
 */
public class FloatAccountFragment extends Fragment implements View.OnClickListener {
    /**
     * Resource id names of the tappable rows; onCreateView attaches the click listener to each
     * one, and onClick tells them apart by the same names.
     */
    private static final String[] ROWS = {"recharge_layout", "order_tv", "message_layout", "change_pwd_layout",
            "change_phone_layout", "verified_layout", "sign_in_layout", "logout_layout", "switch_account_layout"};
    private FloatActivity activity;
    private View view;
    /**
     * True when reply field "d" equals 1; it is false until the first reply, so the row first
     * reads as unverified.
     */
    private boolean verified;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host other than FloatActivity throws ClassCastException here.
        activity = (FloatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Events are received from here until onDestroy.
        EventBus.getDefault().register(this);
        // Layout and ids are looked up by name at run time through MResource.
        view = inflater.inflate(MResource.getIdByName(activity, "layout", "float_account_fragment"), null);
        // Clickable so that taps on empty parts of the page are consumed by it and do not pass
        // through.
        view.setClickable(true);
        text("title_tv").setText("账号");
        find("float_back").setVisibility(View.GONE);
        for (String row : ROWS) {
            find(row).setOnClickListener(this);
        }
        // The page is filled at once from cached values, then redrawn when the server replies.
        showUser();
        refreshUser();
        return view;
    }

    /**
     * Each call resolves the name again and searches the view tree; onClick uses it for every
     * comparison.
     */
    private View find(String id) {
        return view.findViewById(MResource.getIdByName(activity, "id", id));
    }

    private TextView text(String id) {
        return (TextView) find(id);
    }

    private static boolean hasPhone() {
        // No phone counts as bound when bindPhone is null, empty or "0".
        return !TextUtils.isEmpty(TQAppService.bindPhone) && !"0".equals(TQAppService.bindPhone);
    }

    private void showUser() {
        // userinfo is read without a null check, so the user must still be logged in when this
        // runs.
        text("userName_tv").setText(TQAppService.userinfo.username);
        text("user_cb").setText("C币：" + TQAppService.ptb_count);
        text("user_prob").setText("金豆：" + TQAppService.prob_count);
        text("change_phone_layout").setText(hasPhone() ? "更换绑定手机" : "绑定手机");
        text("verified_layout").setText(verified ? "已实名认证" : "实名认证");
        // isSign is stored from the integer field "g", so a 1 becomes "1" and the row shows as
        // signed.
        text("sign_in_layout").setText("1".equals(TQAppService.isSign) ? "今日已签到" : "签到");
    }

    private void refreshUser() {
        AccountRequests.getUserInfo(activity, new NetCallBack() {
            @Override
            public void onInitSuccess(SdkResultCode result) {
                try {
                    JSONObject data = new JSONObject(result.data);
                    // Fields are read in the order c, e, f, g, d; a missing one throws there,
                    // leaving the earlier ones stored and the page not redrawn.
                    TQAppService.bindPhone = data.getString("c");
                    TQAppService.ptb_count = data.getInt("e") + "";
                    TQAppService.prob_count = data.getInt("f") + "";
                    TQAppService.isSign = data.getInt("g") + "";
                    verified = data.getInt("d") == 1;
                    // The reply can arrive after onDestroyView cleared view, or after recycle
                    // cleared userinfo; both are checked before redrawing.
                    if (view != null && TQAppService.userinfo != null) {
                        showUser();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInitFail(SdkResultCode result) {
                Util.showNetFailToast(activity, "获取用户信息失败", result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == find("recharge_layout").getId()) {
            activity.replaceFragment(0, new FloatRechargeFragment());
        } else if (id == find("order_tv").getId()) {
            activity.replaceFragment(0, new FloatRechargeRecordFragment());
            // Posted after replaceFragment, which commits at once, so the new page already exists
            // and can receive the event.
            EventBus.getDefault().post(new ContentHolder(""));
        } else if (id == find("message_layout").getId()) {
            activity.replaceFragment(0, new FloatMessageFragment());
            EventBus.getDefault().post(new MsgResponseHolder(""));
        } else if (id == find("change_pwd_layout").getId()) {
            activity.replaceFragment(0, new FloatAChangePwdFragment());
        } else if (id == find("change_phone_layout").getId()) {
            // A username equal to the bound phone opens the bind page with "unBind". This test
            // comes before hasPhone, so it takes priority even though that phone also counts as
            // bound.
            if (TQAppService.userinfo.username.equals(TQAppService.bindPhone)) {
                activity.replaceFragment(0, new FloatABindPhoneFragment());
                EventBus.getDefault().post(new TextHolder("unBind"));
            } else if (!hasPhone()) {
                // With no phone bound, the same page opens with "bindPhone"; any other bound phone
                // opens the change page.
                activity.replaceFragment(0, new FloatABindPhoneFragment());
                EventBus.getDefault().post(new TextHolder("bindPhone"));
            } else {
                activity.replaceFragment(0, new FloatAChangeBindPhoneFragment());
            }
        } else if (id == find("verified_layout").getId()) {
            if (verified) {
                // Already verified: only a toast is shown, with a null result passed in.
                Util.showNetFailToast(activity, "已实名认证", null);
            } else {
                activity.replaceFragment(0, new FloatAVerifiedFragment());
            }
        } else if (id == find("sign_in_layout").getId()) {
            UserApi.setSign(activity, new NetCallBack() {
                @Override
                public void onInitSuccess(SdkResultCode result) {
                    Util.showNetFailToast(activity, "签到成功", result);
                    // Fetching the user again brings in the new isSign, which updates the sign-in
                    // row.
                    refreshUser();
                }

                @Override
                public void onInitFail(SdkResultCode result) {
                    Util.showNetFailToast(activity, "签到失败", result);
                }
            });
        } else if (id == find("logout_layout").getId()) {
            // The menu is finished before the game's listener runs, and the listener gets that
            // activity; the listener is the one showLogin stored, and a null one throws here.
            activity.finish();
            TQAppService.onLoginOutListener.OnLoginOut(activity, "logout");
        } else if (id == find("switch_account_layout").getId()) {
            activity.finish();
            TQAppService.onLoginOutListener.OnSwitchAccount(activity, "switch");
        }
    }

    /** A real-name check passed: read the user again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabelEvent(LabelHolder event) {
        refreshUser();
    }

    /** A phone was bound: it is the user's phone now. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValueEvent(ValueHolder event) {
        // The value becomes the bound phone without asking the server, and the page is redrawn
        // from it.
        TQAppService.bindPhone = event.getValue();
        showUser();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a late refreshUser reply sees null and skips redrawing.
        view = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
