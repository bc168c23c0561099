/*
 * Runs a countdown on a TextView. While ticking, the view is unclickable and shows the seconds
 * left; when the countdown ends, it becomes clickable again with a resend label and a drawable
 * looked up by name.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {
	private TextView mTextView;
	private Activity mActivity;

	public TimeCount(long millisInFuture, long countDownInterval,
			TextView textView, Activity activity) {
		super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		this.mTextView = textView;
		this.mActivity = activity;
	}

	@Override
	public void onFinish() {//计时完毕时触发
		mTextView.setText("重新发送");
		mTextView.setClickable(true);
		mTextView.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "shape_corner_right_vcode"));
	}

	@Override
	public void onTick(long millisUntilFinished) {//计时过程显示
		mTextView.setClickable(false);
		// Integer division truncates, so 59,800 ms left shows 59.
		mTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}
}
