package com.oblelio.fusionsdk.payment.jyoupay.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblelio.fusionsdk.define.JySDKStateCode;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.util.JyLog;

import java.util.Map;

/**
 * 威富通微信支付
 *
 */
public class SwiftPassWXPayHandler {
    /**
     * Static fields are shared by every payment in the process.
     */
    private static String rmb = "";
    private static String wftOutTradeNo = "";

    /**
     * Runs the SwiftPass payment in the background; its result reaches the game's FsListener.
     */
    public static void SwiftPassWXPay(Activity activity, String swiftPassWXPayParams) {
        new SwiftPassWXPayTask(activity).execute(swiftPassWXPayParams);
    }

    private static class SwiftPassWXPayTask extends AsyncTask<String, Void, Map<String, String>> {

        private ProgressDialog dialog;
        private Activity mActivity;

        public SwiftPassWXPayTask(Activity context) {
            mActivity = context;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the UI thread before background work; onPostExecute closes it.
            dialog = ProgressDialog.show(mActivity, null, "正玩命加载中~~~");
        }

        /**
         * No result means the gateway gave no payment: the order stays unpaid.
         */
        @Override
        protected void onPostExecute(Map<String, String> result) {
            dialog.dismiss();
            FsListener listener = FsLocalSaveHelper.getInstance().getFsListener();
            if (result == null && listener != null) {
                listener.onPayFailed(2, JySDKStateCode.JYSDK_PAY_FAIL, "微信支付未完成");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(String... args) {
            // args[0] throws if the task runs with no arguments. An empty value is only logged,
            // and null is returned either way.
            if (TextUtils.isEmpty(args[0])) {
                JyLog.d("参数不全，请检查威富通微信支付参数");
            }
            return null;
        }


    }

}
