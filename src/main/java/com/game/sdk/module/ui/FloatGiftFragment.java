/*
 * Lists available gifts and the user's claimed gifts in one fragment, switching between two
 * ListViews. isGiftList picks the mode: viewTypes sets the title bar for it, and isShowData shows
 * the matching list or a no-data message. Data is fetched only by getGiftList, which runs on the
 * refresh control or on an empty-text GiftResponseHolder event. Each fetch rebuilds both lists,
 * and claimed gifts are placed in both. Tapping a row, or claiming through the adapters'
 * OnFloatGiftListener, swaps in FloatGiftDetailFragment and posts the chosen bean to it over
 * EventBus.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.SdkResponseGiftBean;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.module.account.UserApi;
import com.game.sdk.module.adapter.FloatGiftBoxAdapter;
import com.game.sdk.module.adapter.FloatGiftListAdapter;
import com.game.sdk.module.event.GiftResponseHolder;
import com.game.sdk.module.interfaceimpl.OnFloatGiftListener;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.StringUtil;
import com.game.sdk.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatGiftFragment extends Fragment implements View.OnClickListener {

	protected LayoutInflater inflater;

	private TextView title_tv;
	private RelativeLayout float_title_right;
	private TextView title_right_tv;
	private RelativeLayout gift_refresh_layout;
	private RelativeLayout float_no_data_layout;
	private TextView float_no_data_tv;
	private RelativeLayout float_back;
	private ListView giftlist_lv;
	private ListView giftbox_lv;

	private FloatGiftListAdapter mGiftListAdapter;
	private FloatGiftBoxAdapter mGiftBoxAdapter;

	private View view;
	private Activity activity;

	/**
	 * True shows the full gift list and false shows only claimed gifts; the back and right-hand
	 * title controls both just flip it.
	 */
	private boolean isGiftList = true;

	/**
	 * Every parsed gift goes here, while mGiftBox holds the subset that already has a code. Both
	 * lists are handed to their adapters by reference, so they are cleared and refilled in place
	 * and never reassigned.
	 */
	private List<SdkResponseGiftBean> mGiftList = new ArrayList<SdkResponseGiftBean>();
	private List<SdkResponseGiftBean> mGiftBox = new ArrayList<SdkResponseGiftBean>();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (FloatActivity) context;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		EventBus.getDefault().register(this);
		view = layoutInflater.inflate(MResource.getIdByName(activity, "layout", "float_gift_fragment"), null);
		view.setClickable(true);
		initView();
		return view;
	}

	private void initView() {
		float_no_data_layout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "float_no_data_layout"));
		float_no_data_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "float_no_data_tv"));
		title_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "title_tv"));
		float_title_right = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "float_title_right"));
		title_right_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "title_right_tv"));
		gift_refresh_layout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "gift_refresh_layout"));
		float_back = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "float_back"));

		title_right_tv.setOnClickListener(this);
		gift_refresh_layout.setOnClickListener(this);
		float_back.setOnClickListener(this);
		
		float_title_right.setVisibility(View.VISIBLE);
		
		giftlist_lv = (ListView) view.findViewById(MResource.getIdByName(activity, "id", "giftlist_lv"));
		// The same listener is given to both adapters, and it always looks positions up in
		// mGiftList.
		mGiftListAdapter = new FloatGiftListAdapter(activity, mGiftList, onFloatGiftListener);
		giftlist_lv.setAdapter(mGiftListAdapter);
		
		giftbox_lv = (ListView) view.findViewById(MResource.getIdByName(activity, "id", "giftbox_lv"));
		mGiftBoxAdapter = new FloatGiftBoxAdapter(activity, mGiftBox, onFloatGiftListener);
		giftbox_lv.setAdapter(mGiftBoxAdapter);
		
		// Only the full list opens details on a row tap; the position indexes mGiftList, which
		// backs this adapter.
		giftlist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((FloatActivity) activity).replaceFragment(2, new FloatGiftDetailFragment());
				// The detail fragment has no source of data other than this event.
				EventBus.getDefault().post(new GiftResponseHolder(mGiftList.get(position)));
			}
		});
	}

	/**
	 * Sets only the title bar; list visibility is left to isShowData, so callers run both.
	 */
	private void viewTypes() {
		if (isGiftList) {
			title_tv.setText("礼包");
			title_right_tv.setText("存号箱");
			float_title_right.setVisibility(View.VISIBLE);
			float_back.setVisibility(View.GONE);
		} else {
			title_tv.setText("存号箱");
			// In claimed mode the right-hand control is hidden, so back is the only way to return
			// to the full list.
			float_title_right.setVisibility(View.GONE);
			float_back.setVisibility(View.VISIBLE);
		}
	}

	private void getGiftList(boolean request) {
		UserApi.requestGiftList(request, activity, new NetCallBack() {

			@Override
			public void onInitFail(SdkResultCode result) {
				Util.showNetFailToast(activity, "获取礼包失败", result);
				// The lists are not cleared on failure, so earlier data stays in memory but is
				// hidden behind the failure message until the next successful fetch.
				giftlist_lv.setVisibility(View.GONE);
				giftbox_lv.setVisibility(View.GONE);
				float_no_data_layout.setVisibility(View.VISIBLE);
				float_no_data_tv.setText("获取礼包失败");
			}

			@Override
			public void onInitSuccess(SdkResultCode result) {
				// Clearing before parsing means each success fully replaces earlier results,
				// including when data is empty.
				mGiftList.clear();
				mGiftBox.clear();
				String data = result.data;
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONArray contentJson = new JSONArray(data);
						// getInt and getString throw JSONException for a missing key, so one
						// malformed entry stops the loop; the catch still calls isShowData, which
						// shows the entries parsed before it.
						for (int i = 0; i < contentJson.length(); i++) {
							JSONObject object = contentJson.getJSONObject(i);
							SdkResponseGiftBean bean = new SdkResponseGiftBean();
							bean.setId(object.getInt("id"));
							bean.setApp_id(object.getInt("app_id"));
							bean.setTitle(object.getString("title"));
							bean.setStart_time(object.getInt("start_time"));
							bean.setEnd_time(object.getInt("end_time"));
							bean.setTotal(object.getInt("total"));
							bean.setRemain(object.getInt("remain"));
							bean.setContent(object.getString("content"));
							bean.setDirections(object.getString("directions"));
							// mem_id is read as a string first, so an empty value leaves the
							// bean's mem_id unset instead of making getInt fail.
							if (!StringUtil.isEmpty(object.getString("mem_id"))) {
								bean.setMem_id(object.getInt("mem_id"));
							}
							// A gift with a code counts as claimed and the same bean object goes
							// into both lists. For example, three gifts of which one has a code
							// give mGiftList a size of 3 and mGiftBox a size of 1.
							if (!StringUtil.isEmpty(object.getString("code"))) {
								bean.setCode(object.getString("code"));
								mGiftBox.add(bean);
								mGiftList.add(bean);
							} else {
								mGiftList.add(bean);
							}
						}
						isShowData();
					} catch (JSONException e) {
						e.printStackTrace();
						isShowData();
					}
				} else {
					isShowData();
				}
			}
		});
	}

	/**
	 * Shows exactly one of the two lists, or the no-data layout with a mode-specific message when
	 * the active list is empty; the matching adapter is told the mode and notified after the lists
	 * change.
	 */
	private void isShowData() {
		if (isGiftList) {
			giftbox_lv.setVisibility(View.GONE);
			if (mGiftList.size() > 0) {
				giftlist_lv.setVisibility(View.VISIBLE);
				float_no_data_layout.setVisibility(View.GONE);
			} else {
				giftlist_lv.setVisibility(View.GONE);
				float_no_data_layout.setVisibility(View.VISIBLE);
				float_no_data_tv.setText("暂时还没有礼包哦");
			}
			mGiftListAdapter.setGiftList(isGiftList);
			mGiftListAdapter.notifyDataSetChanged();
		} else {
			giftlist_lv.setVisibility(View.GONE);
			if (mGiftBox.size() > 0) {
				giftbox_lv.setVisibility(View.VISIBLE);
				float_no_data_layout.setVisibility(View.GONE);
			} else {
				giftbox_lv.setVisibility(View.GONE);
				float_no_data_layout.setVisibility(View.VISIBLE);
				float_no_data_tv.setText("还没有领取过礼包哦");
			}
			mGiftBoxAdapter.setGiftList(isGiftList);
			mGiftBoxAdapter.notifyDataSetChanged();
		}
	}

	// 领取礼包
	private void getGift(int id, final int position) {
		// Claims the gift at position in mGiftList. On success it sets the returned code and a
		// remain reduced by one on that bean, then opens the detail screen with it. mGiftBox is
		// not updated here and gets the claimed gift on the next fetch.
		UserApi.requestGift(id, activity, new NetCallBack() {

			@Override
			public void onInitFail(SdkResultCode result) {
				Util.showNetFailToast(activity, "领取礼包失败", result);
			}

			@Override
			public void onInitSuccess(SdkResultCode result) {
				String data = result.data;
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject contentJson = new JSONObject(data);
						String code = contentJson.getString("code");
						mGiftList.get(position).setCode(code);
						mGiftList.get(position).setRemain(mGiftList.get(position).getRemain() - 1);
						((FloatActivity) activity).replaceFragment(2, new FloatGiftDetailFragment());
						EventBus.getDefault().post(new GiftResponseHolder(mGiftList.get(position)));
					} catch (JSONException e) {
						e.printStackTrace();	
					}
				}
			}
		});
	}

	/**
	 * Adapters call this with a row position. A request is sent only when that gift has no code
	 * yet, so tapping an already claimed gift does nothing, and the isGift flag is not read.
	 */
	private OnFloatGiftListener onFloatGiftListener = new OnFloatGiftListener() {

		@Override
		public void OnFloatGift(boolean isGift, int position) {
			if(TextUtils.isEmpty(mGiftList.get(position).getCode())) {
				getGift(mGiftList.get(position).getId(), position);
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (float_back != null && v.getId() == float_back.getId()) {
			// Back and the right-hand title control both toggle the mode, because each is visible
			// only in the opposite mode.
			isGiftList = !isGiftList;
			viewTypes();
			isShowData();
		} else if (title_right_tv != null && v.getId() == title_right_tv.getId()) {
			isGiftList = !isGiftList;
			viewTypes();
			isShowData();
		} else if (gift_refresh_layout != null && v.getId() == gift_refresh_layout.getId()) {
			// Passes true to UserApi.requestGiftList, which decides what the flag changes.
			getGiftList(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGiftEvent(GiftResponseHolder event) {
		// Only an empty-text event resets the screen: it returns to list mode and fetches again.
		// Events with non-empty text are ignored here.
		if (StringUtil.isEmpty(event.getText())) {
			isGiftList = true;
			viewTypes();
			getGiftList(true);
		}
	}
}
