/*
 * Shows one gift's details in the floating window and lets the user claim it or copy its code.
 * onCreateView builds the view, but the widgets stay empty until a GiftResponseHolder event
 * reaches onGiftEvent. That handler stores the bean in mGiftDetail and fills the screen through
 * initData and isShowCodeLayout. A claim goes through UserApi.requestGift; on success the returned
 * code and a locally reduced remain count are written back into mGiftDetail, and the same display
 * routine runs again. Pressing back swaps in FloatGiftFragment and posts an empty-text event,
 * which that fragment treats as a reload request.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.SdkResponseGiftBean;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.module.account.UserApi;
import com.game.sdk.module.event.GiftResponseHolder;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.DateUtil;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.StringUtil;
import com.game.sdk.utils.Util;

import java.text.NumberFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatGiftDetailFragment extends Fragment implements View.OnClickListener {

	protected LayoutInflater inflater;

	private TextView title_tv;
	private RelativeLayout float_back;

	private ImageView gift_icon_iv;
	private TextView gift_title_tv;
	private TextView gift_count_tv;
	private TextView gift_time_tv;
	private TextView gift_content_tv;
	private TextView gift_description_tv;
	private Button receive_gift_bt;
	private RelativeLayout gift_code_layout;
	private TextView gift_code_tv;
	private TextView copy_code_tv;

	private View view;
	private Activity activity;

	/**
	 * Starts as an empty bean so the click handlers have an object before any event arrives;
	 * onGiftEvent replaces it entirely.
	 */
	private SdkResponseGiftBean mGiftDetail = new SdkResponseGiftBean();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires the host to be FloatActivity, and any other host throws
		// ClassCastException here; onClick relies on the same type when it calls replaceFragment.
		activity = (FloatActivity) context;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Pairs with the unregister in onDestroy; the post is not sticky, so a bean posted before
		// this registration is never received and the screen stays empty.
		EventBus.getDefault().register(this);
		view = layoutInflater.inflate(MResource.getIdByName(activity, "layout", "float_gift_detail_fragment"), null);
		// A clickable root consumes touches, so they do not fall through to views stacked beneath
		// this fragment.
		view.setClickable(true);
		initView();
		return view;
	}

	private void initView() {
		title_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "title_tv"));
		float_back = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "float_back"));

		gift_icon_iv = (ImageView) view.findViewById(MResource.getIdByName(activity, "id", "gift_icon_iv"));
		gift_title_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "gift_title_tv"));
		gift_count_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "gift_count_tv"));
		gift_time_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "gift_time_tv"));
		gift_content_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "gift_content_tv"));
		gift_description_tv = (TextView) view
				.findViewById(MResource.getIdByName(activity, "id", "gift_description_tv"));
		receive_gift_bt = (Button) view.findViewById(MResource.getIdByName(activity, "id", "receive_gift_bt"));
		gift_code_layout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "gift_code_layout"));
		gift_code_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "gift_code_tv"));
		copy_code_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "copy_code_tv"));

		float_back.setOnClickListener(this);
		receive_gift_bt.setOnClickListener(this);
		copy_code_tv.setOnClickListener(this);

		float_back.setVisibility(View.VISIBLE);
		title_tv.setText("礼包详情");
	}

	private void initData() {
		gift_title_tv.setText(mGiftDetail.getTitle());
		gift_content_tv.setText(mGiftDetail.getContent());
		gift_description_tv.setText(mGiftDetail.getDirections());
		// The range is the start time, the literal 至 separator, then the end time, each formatted
		// by DateUtil from the bean's integer timestamps.
		gift_time_tv.setText(DateUtil.newInstance().getDateFormatGift(mGiftDetail.getStart_time()) + "至"
				+ DateUtil.newInstance().getDateFormatGift(mGiftDetail.getEnd_time()));
		isShowCodeLayout();
	}

	/**
	 * An empty code means the gift is unclaimed: the claim button is shown, the code row is
	 * hidden, and unReceiveGift chooses the button's label and background; otherwise the button is
	 * hidden and the stored code is shown.
	 */
	private void isShowCodeLayout() {
		if (StringUtil.isEmpty(mGiftDetail.getCode())) {
			receive_gift_bt.setVisibility(View.VISIBLE);
			gift_code_layout.setVisibility(View.GONE);
			unReceiveGift();
		} else {
			receive_gift_bt.setVisibility(View.GONE);
			gift_code_layout.setVisibility(View.VISIBLE);
			gift_code_tv.setText(mGiftDetail.getCode());
		}

		// With a total of 0 the percentage is skipped, which avoids dividing by zero and leaves
		// the layout's text. Example: remain 1 and total 3 give 0.333 × 100, formatted with no
		// decimals as "33" and shown as "33%".
		if (mGiftDetail.getTotal() != 0) {
			NumberFormat nt = NumberFormat.getInstance();
			nt.setMaximumFractionDigits(0);
			float f = ((float) mGiftDetail.getRemain()) / mGiftDetail.getTotal();
			String remain = nt.format(f * 100);
			gift_count_tv.setText(remain + "%");
		}
	}

	private void unReceiveGift() {
		// Expiry is checked before stock, so an expired gift with items left still shows as
		// expired; only a gift that is neither expired nor at remain 0 gets the active background.
		if (DateUtil.newInstance().isGiftExpired(mGiftDetail.getEnd_time())) {
			receive_gift_bt.setText("已过期");
			receive_gift_bt.setBackgroundResource(MResource.getIdByName(activity, "drawable", "sdk_edit_bg"));
		} else if (mGiftDetail.getRemain() == 0) {
			receive_gift_bt.setText("已领完");
			receive_gift_bt.setBackgroundResource(MResource.getIdByName(activity, "drawable", "sdk_edit_bg"));
		} else {
			receive_gift_bt.setText("领取");
			receive_gift_bt.setBackgroundResource(
					MResource.getIdByName(activity, "drawable", "sdk_solid_receive_gift_gradient_bg"));
		}
	}

	// 领取礼包
	private void getGift(int id) {
		UserApi.requestGift(id, activity, new NetCallBack() {

			@Override
			public void onInitFail(SdkResultCode result) {
				Util.showNetFailToast(activity, "领取礼包失败", result);
			}

			@Override
			public void onInitSuccess(SdkResultCode result) {
				// Empty data leaves the screen unchanged; a response without a "code" key throws
				// JSONException, which is only logged, so the button stays as it was.
				String data = result.data;
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject contentJson = new JSONObject(data);
						String code = contentJson.getString("code");
						mGiftDetail.setCode(code);
						// Remain is reduced locally so the percentage reflects this claim without
						// fetching the gift again.
						mGiftDetail.setRemain(mGiftDetail.getRemain() - 1);
						isShowCodeLayout();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (float_back != null && v.getId() == float_back.getId()) {
			((FloatActivity) activity).replaceFragment(2, new FloatGiftFragment());
			// FloatGiftFragment.onGiftEvent treats an empty-text GiftResponseHolder as a request
			// to return to list mode and reload.
			EventBus.getDefault().post(new GiftResponseHolder(""));
		} else if (receive_gift_bt != null && v.getId() == receive_gift_bt.getId()) {
			getGift(mGiftDetail.getId());
		} else if (copy_code_tv != null && v.getId() == copy_code_tv.getId()) {
			// Copies whatever code mGiftDetail holds; the copy control sits in the code row, which
			// is visible only once a code is set.
			Util.copyToClipboard(activity, mGiftDetail.getCode());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGiftEvent(GiftResponseHolder event) {
		// The bean is used as delivered and every widget is refreshed from it; ThreadMode.MAIN
		// keeps these view updates on the UI thread.
		mGiftDetail = event.getGiftBean();
		initData();
	}
}
