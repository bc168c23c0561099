package com.melvetec.wappay.interfaces;

/**
 * The outcome of a WAP payment page.
 */
public interface ISyfPayListener {
    void onPaySuccess();

    void onPayCancel();

    void onPayError(int code, String msg);
}
