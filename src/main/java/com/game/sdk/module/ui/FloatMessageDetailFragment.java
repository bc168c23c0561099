/*
 * Shows one message's excerpt and modification time. Like the gift detail screen, it gets its data
 * only through an EventBus event: onMessageEvent stores a non-null bean from MsgResponseHolder and
 * copies its fields into the two text views. Back replaces this screen with FloatMessageFragment
 * at index 0 and posts an empty-text MsgResponseHolder.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.SdkResponseMsgBean;
import com.game.sdk.module.event.MsgResponseHolder;
import com.game.sdk.utils.MResource;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatMessageDetailFragment extends Fragment implements View.OnClickListener {

	protected LayoutInflater inflater;
	private TextView title_tv;
	private RelativeLayout float_back;
	private TextView message_content;
	private TextView message_time;

	private View view;
	private Activity activity;

	private SdkResponseMsgBean mData = new SdkResponseMsgBean();

	private String msg_url;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires a FloatActivity host, which onClick needs for replaceFragment; any
		// other host throws ClassCastException here.
		activity = (FloatActivity) context;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Registered while the view exists and unregistered in onDestroy; a bean posted outside
		// that window is not received.
		EventBus.getDefault().register(this);
		view = layoutInflater.inflate(MResource.getIdByName(activity, "layout", "float_message_detail_fragment"), null);
		view.setClickable(true);
		initView();
		return view;
	}

	private void initView() {
		title_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "title_tv"));
		float_back = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "float_back"));

		title_tv.setText("消息详情");
		float_back.setVisibility(View.VISIBLE);
		float_back.setOnClickListener(this);

		message_content = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "message_content"));
		message_time = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "message_time"));
	}

	private void initData() {
		message_content.setText(mData.getPost_excerpt());
		// The modification time is shown exactly as the bean holds it, with no date formatting.
		message_time.setText(mData.getPost_modified());
	}

	@Override
	public void onClick(View v) {
		if (float_back != null && v.getId() == float_back.getId()) {
			((FloatActivity) activity).replaceFragment(0, new FloatMessageFragment());
			EventBus.getDefault().post(new MsgResponseHolder(""));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MsgResponseHolder event) {
		// A null bean is skipped, keeping the previous mData and the text already shown.
		if (event.getMsgBean() != null) {
			mData = event.getMsgBean();
			initData();
		}
	}
}
