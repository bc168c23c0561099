/*
 * Issues the user-account HTTP requests. Each public method checks connectivity, usually shows the
 * shared loading dialog, builds a JSON body with a private builder and adds version and package
 * fields. It then subscribes a BaseObserver that hands the result to the caller's NetCallBack.
 * Most builders read mem_id and user_token from TQAppService.userinfo, so a user must be logged in
 * before these calls. Plain JSON bodies go out with false/false flags. Bodies built with
 * SdkParamJson and an api_token (set avatar, change password, sign-in) use true/true.
 */
package com.game.sdk.module.account;

import android.content.Context;

import com.game.sdk.api.FloatApi;
import com.game.sdk.bean.SdkParamJson;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.widget.LoadingDialog;
import com.game.sdk.network.BaseObservable;
import com.game.sdk.network.BaseObserver;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.NetworkImpl;
import com.game.sdk.utils.DataSafeUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {

    /**
     * A JSONException here is only printed, so the caller may get a partly filled object. The
     * other plain builders below behave the same way.
     */
    private static JSONObject buildAppParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("app_id", TQAppService.appid);
            params.put("mem_id", TQAppService.userinfo.mem_id);
            params.put("user_token", TQAppService.userinfo.user_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The gift id is sent as a number under "gf_id" with the user's id and token.
     */
    private static JSONObject buildGiftParams(int giftId) {
        JSONObject params = new JSONObject();
        try {
            params.put("gf_id", giftId);
            params.put("mem_id", TQAppService.userinfo.mem_id);
            params.put("user_token", TQAppService.userinfo.user_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Signed with the action name "edit". Unlike buildUpdatePwdParams, it sets no params_key.
     */
    private static JSONObject buildAvatarParams(String url) {

        SdkParamJson sdkParamJson = new SdkParamJson();
        sdkParamJson.setUserid(TQAppService.userinfo.mem_id);
        sdkParamJson.setCode("" + DataSafeUtil.code);
        sdkParamJson.setClient_id(TQAppService.clientId + "");
        sdkParamJson.setApi_token(DataSafeUtil.getApiToken("edit", System.currentTimeMillis(), TQAppService.clientKey));
        sdkParamJson.setUser_token(TQAppService.userinfo.user_token);
        sdkParamJson.setAvatarUrl(url);
        return sdkParamJson.buildParams();
    }

    /**
     * "z" carries the user token. "y" carries an api_token whose action is "payRecord" only when
     * type equals exactly that string; any other value, including "consumption", gets the
     * "consumption" token. For example ("payRecord", 10, 1) yields a payRecord token with len 10
     * and page 1. A null type throws before anything is put.
     */
    private static JSONObject buildRecordParams(String type, int len, int page) {
        JSONObject params = new JSONObject();
        try {
            params.put("z", TQAppService.userinfo.user_token);
            params.put("y", type.equals("payRecord") ?
                    DataSafeUtil.getApiToken("payRecord", System.currentTimeMillis(), TQAppService.clientKey) :
                    DataSafeUtil.getApiToken("consumption", System.currentTimeMillis(), TQAppService.clientKey));
            params.put("len", len);
            params.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;

    }

    /**
     * Sends the phone number as "mobile" and the SMS code as "smscode".
     */
    private static JSONObject buildBindPhoneParams(String phoneNum, String msgCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("mem_id", TQAppService.userinfo.mem_id);
            params.put("user_token", TQAppService.userinfo.user_token);
            params.put("mobile", phoneNum);
            params.put("smscode", msgCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The arguments come in the order idcard then username, but the body holds them as "name" and
     * "idcard".
     */
    private static JSONObject buildRealNameParams(String idcard, String username) {
        JSONObject params = new JSONObject();
        try {
            params.put("mem_id", TQAppService.userinfo.mem_id);
            params.put("user_token", TQAppService.userinfo.user_token);
            params.put("name", username);
            params.put("idcard", idcard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 构建一个公共的 {@link JSONObject } 对象
     */
    private static JSONObject buildAppUserParams() {
        // Used by requestMessages and requestFunctions; unlike buildAppParams, it carries no
        // mem_id.
        JSONObject params = new JSONObject();
        try {
            params.put("app_id", TQAppService.appid);
            params.put("user_token", TQAppService.userinfo.user_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Carries no user fields; requestUploadToken passes the user token to the service as a
     * separate argument.
     */
    private static JSONObject buildImageTypeParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("type", "image");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * params_key is derived from getParamsString after the user id, both passwords and the
     * "updatepw" api_token are set, so it is computed over those values.
     */
    private static JSONObject buildUpdatePwdParams(String password, String newpassword) {
        SdkParamJson sdkParamJson = new SdkParamJson();
        sdkParamJson.setUserid(TQAppService.userinfo.mem_id);
        sdkParamJson.setPassword(password);
        sdkParamJson.setNewpassword(newpassword);
        sdkParamJson.setCode("" + DataSafeUtil.code);
        sdkParamJson.setClient_id(TQAppService.clientId + "");
        sdkParamJson.setApi_token(DataSafeUtil.getApiToken("updatepw", System.currentTimeMillis(), TQAppService.clientKey));
        String paramsString = sdkParamJson.getParamsString();
        String identifyKey = DataSafeUtil.getIdentifyKey(paramsString, TQAppService.clientKey);
        sdkParamJson.setParams_key(identifyKey);
        return sdkParamJson.buildParams();
    }

    /**
     * Signed with the action name "sign" and, like the avatar builder, has no params_key.
     */
    private static JSONObject buildSignParams() {

        SdkParamJson sdkParamJson = new SdkParamJson();
        sdkParamJson.setUserid(TQAppService.userinfo.mem_id);
        sdkParamJson.setCode("" + DataSafeUtil.code);
        sdkParamJson.setClient_id(TQAppService.clientId + "");
        sdkParamJson.setApi_token(DataSafeUtil.getApiToken("sign", System.currentTimeMillis(), TQAppService.clientKey));
        sdkParamJson.setUser_token(TQAppService.userinfo.user_token);
        return sdkParamJson.buildParams();
    }

    /**
     * http请求账户绑定手机
     */
    public static void bindPhone(String phoneNumber, String messageCode, Context context, NetCallBack backMethod) {
        // Sends nothing and shows no dialog when there is no connection. This pattern repeats in
        // every request method below.
        if (NetworkImpl.isNetWorkConnetedToast(context)) {
            if (!LoadingDialog.isShowing()) {
                LoadingDialog.showDialog(context, "loading...");
            }
            JSONObject params = buildBindPhoneParams(phoneNumber, messageCode);

            NetworkImpl.addVersionAndPackage(params, false, false);

            BaseObservable.addSubscription(FloatApi.FloatBindPhoneService(params.toString()))
                    .subscribe(new BaseObserver<>(context, false, false, backMethod));
        }
    }

    /**
     * http请求账户实名验证
     */
    public static void verifyRealName(String idcard, String username, Context context, NetCallBack backMethod) {
        // Uses the plain flags false/false, like the other unsigned requests.
        if (NetworkImpl.isNetWorkConnetedToast(context)) {
            if (!LoadingDialog.isShowing()) {
                LoadingDialog.showDialog(context, "loading...");
            }
            JSONObject params = buildRealNameParams(idcard, username);

            NetworkImpl.addVersionAndPackage(params, false, false);

            BaseObservable.addSubscription(FloatApi.FloatRealNameService(params.toString()))
                    .subscribe(new BaseObserver<>(context, false, false, backMethod));
        }
    }

    /**
     * http请求领取礼包
     */
    public static void requestGift(int id, Context context, NetCallBack backMethod) {
        // The gift id goes straight into the body; no local check is made on its value.
        if (NetworkImpl.isNetWorkConnetedToast(context)) {
            if (!LoadingDialog.isShowing()) {
                LoadingDialog.showDialog(context, "loading...");
            }
            JSONObject params = buildGiftParams(id);

            NetworkImpl.addVersionAndPackage(params, false, false);

            BaseObservable.addSubscription(FloatApi.FloatGiftService(params.toString()))
                    .subscribe(new BaseObserver<>(context, false, false, backMethod));
        }
    }

    /**
     * http请求获取消息
     */
    public static void requestMessages(Context context, NetCallBack backMethod) {
        // Shares its body builder with requestFunctions; only the target service differs.
        if (NetworkImpl.isNetWorkConnetedToast(context)) {
            if (!LoadingDialog.isShowing()) {
                LoadingDialog.showDialog(context, "loading...");
            }

            JSONObject params = buildAppUserParams();

            NetworkImpl.addVersionAndPackage(params, false, false);

            BaseObservable.addSubscription(FloatApi.FloatMsgService(params.toString()))
                    .subscribe(new BaseObserver<>(context, false, false, backMethod));
        }
    }

    /**
     * http请求获取礼包列表
     */
    public static void requestGiftList(boolean showProgress, Context context, NetCallBack backMethod) {
        if (NetworkImpl.isNetWorkConnetedToast(context)) {
            // The dialog is shown only when showProgress is true, so a silent refresh can skip it.
            if (showProgress && !LoadingDialog.isShowing()) {
                LoadingDialog.showDialog(context, "loading...");
            }

            JSONObject params = buildAppParams();

            NetworkImpl.addVersionAndPackage(params, false, false);

            BaseObservable.addSubscription(FloatApi.FloatGiftListService(params.toString()))
                    .subscribe(new BaseObserver<>(context, false, false, backMethod));
        }
    }

    /**
     * http请求获取上传token
     */
    public static void requestUploadToken(Context context, NetCallBack backMethod) {
        // Shows no loading dialog, so a caller that wants one must show it itself.
        if (NetworkImpl.isNetWorkConnetedToast(context)) {
            JSONObject params = buildImageTypeParams();

            NetworkImpl.addVersionAndPackage(params, false, false);

            BaseObservable.addSubscription(FloatApi.FloatGetUploadTokenService(TQAppService.userinfo.user_token, params.toString()))
                    .subscribe(new BaseObserver<>(context, false, false, backMethod));
        }
    }

    /**
     * http请求设置我的头像
     */
    public static void setAvatar(String url, Context context, NetCallBack backMethod) {
        // Shows no dialog and sends the signed body with true/true flags.
        if (NetworkImpl.isNetWorkConnetedToast(context)) {
            JSONObject params = buildAvatarParams(url);
            NetworkImpl.addVersionAndPackage(params, true, true);
            BaseObservable.addSubscription(FloatApi.FloatSetAvatarService(params.toString()))
                    .subscribe(new BaseObserver<>(context, true, true, backMethod));
        }
    }

    /**
     * http请求上传头像图片
     */
    public static void uploadAvatar(File file, String token, Context context, NetCallBack backMethod) {
        // This request skips addVersionAndPackage, and the token goes as a multipart form field next
        // to the image file.
        if (NetworkImpl.isNetWorkConnetedToast(context)) {
            if (!LoadingDialog.isShowing()) {
                LoadingDialog.showDialog(context, "loading...");
            }
            // The token goes as a form part. The file is always labeled image/png, whatever its
            // extension, under field "file" with its own file name.
            RequestBody requestToken = RequestBody.create(MediaType.parse("multipart/form-data"), token);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);

            MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(),
                    requestFile);

            BaseObservable.addSubscription(
                    FloatApi.FloatUploadAvatarService(TQAppService.userinfo.user_token, requestToken, filePart))
                    .subscribe(new BaseObserver<>(context, false, false, backMethod));
        }
    }

    /**
     * http请求获取充值记录
     */
    public static void requestPayRecord(Context context, int len, int page, NetCallBack backMethod) {
        // Differs from requestExpensesRecord only in the record type passed to the builder and in
        // the target service.
        if (NetworkImpl.isNetWorkConnetedToast(context)) {
            if (!LoadingDialog.isShowing()) {
                LoadingDialog.showDialog(context, "loading...");
            }
            JSONObject params = buildRecordParams("payRecord", len, page);

            NetworkImpl.addVersionAndPackage(params, false, false);

            BaseObservable.addSubscription(FloatApi.FloatRechargeRecordService(params.toString()))
                    .subscribe(new BaseObserver<>(context, false, false, backMethod));
        }
    }

    /**
     * http请求获取消费记录
     */
    public static void requestExpensesRecord(Context context, int len, int page, NetCallBack backMethod) {
        // len and page are passed through unchecked, so paging rules are left to the server.
        if (NetworkImpl.isNetWorkConnetedToast(context)) {
            if (!LoadingDialog.isShowing()) {
                LoadingDialog.showDialog(context, "loading...");
            }
            JSONObject params = buildRecordParams("consumption", len, page);

            NetworkImpl.addVersionAndPackage(params, false, false);

            BaseObservable.addSubscription(FloatApi.FloatExpensesRecordService(params.toString()))
                    .subscribe(new BaseObserver<>(context, false, false, backMethod));
        }
    }

    /**
     * http请求获取功能列表
     */
    public static void requestFunctions(Context context, NetCallBack backMethod) {
        if (NetworkImpl.isNetWorkConnetedToast(context)) {
            if (!LoadingDialog.isShowing()) {
                LoadingDialog.showDialog(context, "loading...");
            }

            JSONObject params = buildAppUserParams();

            NetworkImpl.addVersionAndPackage(params, false, false);

            BaseObservable.addSubscription(FloatApi.FloatFunctionService(params.toString()))
                    .subscribe(new BaseObserver<>(context, false, false, backMethod));
        }
    }

    /**
     * http请求修改密码
     */
    public static void updatePassword(String password, String newpassword, Context context, NetCallBack backMethod) {
        // Both passwords are sent as given; no local checks are made on them.
        if (NetworkImpl.isNetWorkConnetedToast(context)) {
            if (!LoadingDialog.isShowing()) {
                LoadingDialog.showDialog(context, "loading...");
            }
            JSONObject params = buildUpdatePwdParams(password, newpassword);
            NetworkImpl.addVersionAndPackage(params, true, true);
            BaseObservable.addSubscription(FloatApi.FloatUpdatePwdService(params.toString()))
                    .subscribe(new BaseObserver<>(context, true, true, backMethod));
        }
    }

    /**
     * http请求签到
     */
    public static void setSign(Context context, NetCallBack backMethod) {
        // Takes no input beyond the logged-in user's fields and sends the signed body with
        // true/true flags.
        if (NetworkImpl.isNetWorkConnetedToast(context)) {
            if (!LoadingDialog.isShowing()) {
                LoadingDialog.showDialog(context, "loading...");
            }
            JSONObject params = buildSignParams();
            NetworkImpl.addVersionAndPackage(params, true, true);
            BaseObservable.addSubscription(FloatApi.FloatSetSignService(params.toString()))
                    .subscribe(new BaseObserver<>(context, true, true, backMethod));
        }
    }

}
