/*
 * Keeps one shared Toast, so a new message cancels the one still showing instead of queueing
 * behind it. getInstance is synchronized because it replaces the static field.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil extends Toast {

	private static Toast toast;

	private ToastUtil(Context context) {
		super(context);
	}

	public synchronized static Toast getInstance(Context context, String text) {

		if (toast != null) {
			toast.cancel();
		}

		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		return toast;
	}

	@Override
	public void show() {
		toast.show();
	}
}
