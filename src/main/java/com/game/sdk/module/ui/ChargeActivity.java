package com.game.sdk.module.ui;

import android.support.v4.app.FragmentActivity;

import com.game.sdk.module.interfaceimpl.OnPaymentListener;

/**
 * The SDK's pay screen for one order of the game.
 */
public class ChargeActivity extends FragmentActivity {
    public static OnPaymentListener paymentListener;
}
