/*
 * Host screen: it shows its layout, starts the SDK through FusionSdkUtils and wires the open-game
 * button to a login. Each lifecycle step is forwarded to FusionSDK after the matching superclass
 * call.
 */
package com.oblelio.h5arpg.x1.fusionlib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.oblelio.fusionsdk.FusionSDK;

import x1.FusionSdkUtils;

/**
 * The game's start: it starts the SDK, logs in from its button and leaves through the SDK's exit.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hostdemo_main);
        FusionSdkUtils.initSDK(this);
        findViewById(R.id.btn_opengame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FusionSdkUtils.login("");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back does not close this screen by itself. Closing
        // is left to whatever the SDK's exit leads to.
        FusionSdkUtils.exitSDK();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FusionSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FusionSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FusionSDK.getInstance().onDestroy(this);
    }
}
