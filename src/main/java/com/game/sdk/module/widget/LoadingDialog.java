/*
 * Keeps one static loading dialog that all callers share: showDialog builds it on demand from the
 * given context, sets the message and starts the spinner. A second showDialog while it is visible
 * only replaces the text. dismissDialog hides it, stops the spinner and drops it, so the next show
 * builds a new one.
 */
package com.game.sdk.module.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.utils.MResource;

public class LoadingDialog {
	private static Dialog dialog;
	private static ImageView iv_pd;
	private static TextView tv_msg;
	private static View view;
	

	/**
	 * Does nothing for a dialog that was built but is not showing, and clearing the reference
	 * forces the next showDialog to rebuild.
	 */
	public static void dismissDialog() throws Exception {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			iv_pd.clearAnimation();
			dialog = null;
		}
	}

	private static void init(Context context) {
		dialog = new Dialog(context, MResource.getIdByName(context, "style", "loadingDialog"));
		view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "sdk_loading_dialog"),	null);
		iv_pd = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "iv_circle"));
		// Back press and outside touches cannot close it, so only dismissDialog does.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		tv_msg = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_msg"));
		dialog.setContentView(view);
	}

	public static boolean isShowing() {
		return dialog != null ? dialog.isShowing() : false;
	}

	public static Animation rotaAnimation() {
		// Rotates about its own centre from 0 to 355 degrees every 888 ms, restarting forever
		// until cleared.
		RotateAnimation animation = new RotateAnimation(0.0f,355.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(888);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setStartOffset(0);
		animation.setRepeatMode(Animation.RESTART);// 重复从0到1 但是没有自动停的功能
		return animation;
	}

	public static void showDialog(Context context, String msg) {
		try {
			// A dialog already showing keeps its place and only takes the new message.
			if (!isShowing()) {
				init(context);
			}
			tv_msg.setText(msg);
			// Skips the animation and show when already visible, so the spinner is not restarted.
			if (dialog != null && !dialog.isShowing()) {
				iv_pd.startAnimation(rotaAnimation());
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
