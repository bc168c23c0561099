/*
 * Holds at most one progress dialog for the whole process. showProgressDialog dismisses any
 * earlier dialog so two never stack. disProgressDialog may be called repeatedly because it clears
 * the reference.
 */
package com.oblelio.fusionsdk.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one progress dialog of the payment screens.
 */
public class LoadingProgressDialog {
    private static final LoadingProgressDialog instance = new LoadingProgressDialog();
    private ProgressDialog dialog;

    public static LoadingProgressDialog getInstance() {
        return instance;
    }

    public void showProgressDialog(Activity activity) {
        disProgressDialog();
        dialog = ProgressDialog.show(activity, null, "正在支付…");
    }

    public void disProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
