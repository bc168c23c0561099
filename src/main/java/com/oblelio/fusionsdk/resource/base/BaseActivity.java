package com.oblelio.fusionsdk.resource.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;

/**
 * A pay screen whose layout and images are found by name through CustomResourceMgmt.
 */
public class BaseActivity extends Activity {
    protected CustomResourceMgmt crMgmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // crMgmt is set in both onCreate forms, so setImageViewSrc works whichever one a screen
        // uses.
        crMgmt = CustomResourceMgmt.getInstance(this);
    }

    /**
     * Shows the named layout and lets initView find its views; setViewStyle dresses them once
     * the screen's onCreate is done.
     */
    protected void onCreate(Bundle savedInstanceState, String layoutName) {
        super.onCreate(savedInstanceState);
        crMgmt = CustomResourceMgmt.getInstance(this);
        View view = crMgmt.getLayout(this, layoutName);
        setContentView(view);
        // initView runs right after setContentView, before setViewStyle runs from onPostCreate.
        initView(view);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate comes after onStart and onRestoreInstanceState, so the styling sees
        // restored view state.
        setViewStyle();
    }

    /**
     * Empty hooks that screens override.
     */
    public void initView(View view) {
    }

    public void setViewStyle() {
    }

    protected void setImageViewSrc(ImageView imageView, String drawableName) {
        imageView.setImageDrawable(crMgmt.getDrawable(drawableName, false));
    }
}
