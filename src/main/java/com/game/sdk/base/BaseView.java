/*
 * Abstract base for views that handle clicks and return their root view through getContentView.
 */
package com.game.sdk.base;

import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseView implements View.OnClickListener {

	protected View content_view;

	protected LayoutInflater inflater;

	public abstract View getContentView();

}
