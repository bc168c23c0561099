/*
 * Activity built on BaseActivity whose only step of its own is applying the orientation chosen by
 * TQAppService before super.onCreate runs.
 */
package com.game.sdk.module.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.game.sdk.base.BaseActivity;
import com.game.sdk.manager.TQAppService;

public class WXH5PayActivity extends BaseActivity {
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {


        TQAppService.setScreenOrientation(WXH5PayActivity.this);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
