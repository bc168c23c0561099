package com.game.sdk.network;

import android.content.Context;

import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.module.widget.LoadingDialog;
import com.game.sdk.utils.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * Turns the server's reply {"code", "msg", "data", "url"} into an SdkResultCode: code 200 goes to
 * onInitSuccess, any other code or a failed request to onInitFail. The loading dialog is closed
 * first either way.
 */
public class BaseObserver<T> implements Observer<T> {
    public static final int CODE_SUCCESS = 200;
    private NetCallBack callBack;

    /**
     * context is the screen that made the request; addVersion and addPackage are the pair this
     * request's NetworkImpl.addVersionAndPackage was given.
     */
    public BaseObserver(Context context, boolean addVersion, boolean addPackage, NetCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T reply) {
        dismissLoading();
        JSONObject json = (JSONObject) reply;
        SdkResultCode result = new SdkResultCode();
        // A missing or non-numeric code becomes -1 and goes to onInitFail.
        result.code = json.optInt("code", -1);
        result.msg = json.optString("msg");
        Object data = json.opt("data");
        // An absent or JSON null "data" becomes "", so callbacks never get null. An object or
        // array arrives as its JSON text, e.g. "[...]".
        result.data = data == null || data == JSONObject.NULL ? "" : data.toString();
        result.url = json.optString("url");
        if (result.code == CODE_SUCCESS) {
            callBack.onInitSuccess(result);
        } else {
            callBack.onInitFail(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        Logger.msg("request failed: " + e);
        SdkResultCode result = new SdkResultCode();
        // A failed request carries the same -1 code as a reply with no code. Only msg tells them
        // apart.
        result.code = -1;
        result.msg = "网络请求失败";
        callBack.onInitFail(result);
    }

    @Override
    public void onComplete() {
    }

    /**
     * A failure to close the dialog is swallowed so that it cannot keep the callback from running.
     */
    private void dismissLoading() {
        try {
            LoadingDialog.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
