/*
 * Shows a full-screen dialog asking the user to open settings to grant the floating-window
 * permission. onCreate inflates the layout, sets the title, message and button texts, and wires
 * the two buttons. Cancel dismisses the dialog and shows a toast, while confirm calls
 * AskPermissionCallBack.onToSetting without dismissing. Only the callback constructor sets
 * mCallBack, so the theme-only constructor leaves it null for the confirm button.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.utils.MResource;

public class ShowFloatPermissionDialog extends Dialog {
	private Activity mActivity;
	private View content_view;
	private LayoutInflater inflater;
	private TextView update_tv, update_cancal;
	private LinearLayout update_layout;
	private AskPermissionCallBack mCallBack;

	public ShowFloatPermissionDialog(Activity context, int theme) {
		super(context, theme);
		this.mActivity = context;
	}

	public ShowFloatPermissionDialog(Activity context, AskPermissionCallBack callback) {
		// The full-screen theme is resolved by its resource name "Dialog_Fullscreen" instead of a
		// compiled R id.
		super(context, MResource.getIdByName(context, "style", "Dialog_Fullscreen"));
		this.mActivity = context;
		this.mCallBack = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content_view = inflater
				.inflate(MResource.getIdByName(mActivity, "layout", "sdk_float_permission"), null);
		setContentView(content_view);
		TextView  tv_notice_title = (TextView)content_view.findViewById(MResource.getIdByName(mActivity, "id", "tv_notice_title"));
		TextView  tv_notice_content = (TextView)content_view.findViewById(MResource.getIdByName(mActivity, "id", "tv_notice_content"));
		tv_notice_title.setText("权限设置");
		tv_notice_content.setText("开启悬浮窗需要设置权限，是否前往设置？");
		update_tv = (TextView) content_view.findViewById(MResource.getIdByName(mActivity, "id", "update_tv"));
		update_cancal = (TextView) content_view.findViewById(MResource.getIdByName(mActivity, "id", "update_cancal"));
		update_layout = (LinearLayout) content_view.findViewById(MResource.getIdByName(mActivity, "id", "update_layout"));
		update_tv.setText("去设置");
		update_cancal.setText("不用了");
		update_layout.setVisibility(View.VISIBLE);
		update_cancal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				Toast.makeText(mActivity, "没有授予权限，无法开启悬浮窗", Toast.LENGTH_SHORT).show();
			}
		});
		update_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open here; closing it is left to the callback.
				mCallBack.onToSetting();
			}
		});
	}

	/**
	 * Implemented by the caller to open the permission settings when the user confirms.
	 */
	public interface AskPermissionCallBack {
		void onToSetting();
	}
}
