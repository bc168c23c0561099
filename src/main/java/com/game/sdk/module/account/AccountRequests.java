/*
 * Sends the account requests (one-tap registration, username registration, SMS code dispatch,
 * mobile registration, user-info lookup, login and password reset) and one platform-coin payment
 * request. Each public account method first checks connectivity and returns if it fails. It then
 * shows the loading dialog if none is up and calls its private builder, which fills an
 * SdkParamJson from static TQAppService and DataSafeUtil state plus the caller's arguments. Every
 * builder sets params_key last, from json.getParamsString(), after all its other fields. The
 * payment method goes through PayRequest's start, userParams, signed and send helpers instead.
 */
package com.game.sdk.module.account;

import android.content.Context;

import com.game.sdk.api.LoginApi;
import com.game.sdk.api.PayApi;
import com.game.sdk.bean.SdkParamJson;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.widget.LoadingDialog;
import com.game.sdk.network.BaseObservable;
import com.game.sdk.network.BaseObserver;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.NetworkImpl;
import com.game.sdk.utils.DataSafeUtil;

import org.json.JSONObject;

/**
 * Builds and sends the account requests: registration, SMS, user info, login and password
 * recovery. Each request builds a signed parameter object, passes it through
 * NetworkImpl.addVersionAndPackage, then subscribes a BaseObserver that reports to the caller's
 * NetCallBack.
 */
public class AccountRequests {
    /**
     * One-tap registration carries no username or password, only app, device, agent, client and
     * city identity, and its token is made for the action "registerOne".
     */
    private static JSONObject buildRegisterOneParams() {
        SdkParamJson json = new SdkParamJson();
        json.setAppid(TQAppService.appid);
        json.setImei(TQAppService.dm.imeil);
        json.setFrom("1");
        json.setDeviceinfo(TQAppService.dm.deviceinfo);
        json.setUserua(TQAppService.dm.userua);
        json.setAgentgame(TQAppService.agentName);
        json.setCode(DataSafeUtil.code + "");
        json.setClient_id(TQAppService.clientId + "");
        // api_token is derived from the action name, the current time in milliseconds and
        // clientKey, so calls made at different milliseconds produce tokens from different inputs.
        json.setApi_token(DataSafeUtil.getApiToken("registerOne", System.currentTimeMillis(), TQAppService.clientKey));
        json.setIpaddrid(TQAppService.city_id);
        // This must stay the last setter before buildParams. getParamsString() reads the fields
        // set so far, so a field added after this line would be sent without being part of the
        // params_key input.
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), TQAppService.clientKey));
        return json.buildParams();
    }

    /**
     * Same fields as one-tap registration, plus the caller's username and password, with the token
     * made for the action "registerNew".
     */
    private static JSONObject buildRegisterNormalParams(String username, String password) {
        SdkParamJson json = new SdkParamJson();
        json.setAppid(TQAppService.appid);
        json.setImei(TQAppService.dm.imeil);
        json.setUsername(username);
        json.setFrom("1");
        json.setAgentgame(TQAppService.agentName);
        json.setUserua(TQAppService.dm.userua);
        json.setDeviceinfo(TQAppService.dm.deviceinfo);
        json.setCode(DataSafeUtil.code + "");
        json.setPassword(password);
        json.setClient_id(TQAppService.clientId + "");
        json.setApi_token(DataSafeUtil.getApiToken("registerNew", System.currentTimeMillis(), TQAppService.clientKey));
        json.setIpaddrid(TQAppService.city_id);
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), TQAppService.clientKey));
        return json.buildParams();
    }

    /**
     * SMS parameters carry no appid, device, agent or city fields, only issend, the phone number
     * and the client identity with its "sendsms" token.
     */
    private static JSONObject buildSendSmsParams(String issend, String userphone) {
        SdkParamJson json = new SdkParamJson();
        json.setIssend(issend);
        json.setUserphone(userphone);
        json.setCode(DataSafeUtil.code + "");
        json.setClient_id(TQAppService.clientId + "");
        json.setApi_token(DataSafeUtil.getApiToken("sendsms", System.currentTimeMillis(), TQAppService.clientKey));
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), TQAppService.clientKey));
        return json.buildParams();
    }

    private static JSONObject buildRegisterMobileParams(String username, String password, String sendcode) {
        SdkParamJson json = new SdkParamJson();
        json.setAppid(TQAppService.appid);

        json.setUsername(username);
        json.setImei(TQAppService.dm.imeil);
        json.setFrom("1");
        json.setAgentgame(TQAppService.agentName);
        json.setDeviceinfo(TQAppService.dm.deviceinfo);
        json.setUserua(TQAppService.dm.userua);
        json.setPassword(password);
        json.setSendcode(sendcode);
        // The username argument doubles as the phone number, filling both username and userphone.
        // Unlike the other registration builders, no ipaddrid is set here.
        json.setUserphone(username);
        json.setCode(DataSafeUtil.code + "");
        json.setClient_id(TQAppService.clientId + "");
        json.setApi_token(DataSafeUtil.getApiToken("registerMobile", System.currentTimeMillis(), TQAppService.clientKey));
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), TQAppService.clientKey));
        return json.buildParams();
    }

    //一键注册
    public static void registerOne(Context context, NetCallBack netCallBack) {
        // With no connection the method returns before any dialog or request, so the NetCallBack
        // receives nothing in that case.
        if (!NetworkImpl.isNetWorkConnetedToast(context)) return;
        // The check keeps a second dialog from opening while one from an earlier request is still
        // showing.
        if (!LoadingDialog.isShowing()) {
            LoadingDialog.showDialog(context, "loading...");
        }
        JSONObject mJson = buildRegisterOneParams();
        // The parameters are finished and signed before addVersionAndPackage runs, so anything it
        // adds is not covered by params_key; the same two true flags are passed by every request
        // here.
        NetworkImpl.addVersionAndPackage(mJson, true, true);
        BaseObservable.addSubscription(LoginApi.registerOneService(mJson.toString())).subscribe(new BaseObserver(context, true, true, netCallBack));
    }

    //一般注册
    public static void registerNormal(Context context, String username, String password, NetCallBack netCallBack) {
        if (!NetworkImpl.isNetWorkConnetedToast(context)) return;
        if (!LoadingDialog.isShowing()) {
            LoadingDialog.showDialog(context, "loading...");
        }
        JSONObject mJson = buildRegisterNormalParams(username, password);
        NetworkImpl.addVersionAndPackage(mJson, true, true);
        BaseObservable.addSubscription(LoginApi.registerNormalService(mJson.toString())).subscribe(new BaseObserver(context, true, true, netCallBack));

    }

    //发送短信
    public static void sendSms(String issend, String userphone, Context context, NetCallBack netCallBack) {
        if (!NetworkImpl.isNetWorkConnetedToast(context)) return;
        if (!LoadingDialog.isShowing()) {
            LoadingDialog.showDialog(context, "loading...");
        }
        // The stored SMS code is cleared before a new one is requested, so a code from an earlier
        // send is not kept while this request is pending.
        TQAppService.smsVCode = "";
        JSONObject mJson = buildSendSmsParams(issend, userphone);
        NetworkImpl.addVersionAndPackage(mJson, true, true);
        BaseObservable.addSubscription(LoginApi.sendSmsService(mJson.toString())).subscribe(new BaseObserver(context, true, true, netCallBack));

    }

    //手机注册
    public static void registerMobile(String username, String password, String sendcode, Context context, NetCallBack netCallBack) {
        if (!NetworkImpl.isNetWorkConnetedToast(context)) return;
        if (!LoadingDialog.isShowing()) {
            LoadingDialog.showDialog(context, "loading...");
        }
        JSONObject mJson = buildRegisterMobileParams(username, password, sendcode);
        NetworkImpl.addVersionAndPackage(mJson, true, true);
        BaseObservable.addSubscription(LoginApi.registerMobileService(mJson.toString())).subscribe(new BaseObserver(context, true, true, netCallBack));

    }

    //获取用户信息
    private static JSONObject buildUserInfoParams() {
        // Unlike the other builders, user-info parameters carry no api_token. The call is tied to
        // the logged-in user through user_token instead.
        SdkParamJson json = new SdkParamJson();
        json.setAppid(TQAppService.appid);
        json.setCode(DataSafeUtil.code + "");
        json.setClient_id(TQAppService.clientId + "");
        // TQAppService.userinfo must be set before getUserInfo is called; if it is null, this read
        // throws a NullPointerException.
        json.setUser_token(TQAppService.userinfo.user_token);
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), TQAppService.clientKey));
        return json.buildParams();
    }

    public static void getUserInfo(Context context, NetCallBack callBack) {
        if (!NetworkImpl.isNetWorkConnetedToast(context)) return;
        if (!LoadingDialog.isShowing()) {
            LoadingDialog.showDialog(context, "loading...");
        }
        JSONObject mJson = buildUserInfoParams();
        NetworkImpl.addVersionAndPackage(mJson, true, true);
        BaseObservable.addSubscription(LoginApi.getUserInfo(mJson.toString()))
                .subscribe(new BaseObserver(context, true, true, callBack));
    }


    //登录接口
    private static JSONObject buildLoginParams(String username, String password) {
        // Login sends the same fields as username registration, differing only in the token action
        // "login".
        SdkParamJson json = new SdkParamJson();
        json.setAppid(TQAppService.appid);
        json.setUsername(username);
        json.setImei(TQAppService.dm.imeil);
        json.setFrom("1");
        json.setAgentgame(TQAppService.agentName);
        json.setDeviceinfo(TQAppService.dm.deviceinfo);
        json.setUserua(TQAppService.dm.userua);
        json.setPassword(password);
        json.setCode(DataSafeUtil.code + "");
        json.setClient_id(TQAppService.clientId + "");
        json.setApi_token(DataSafeUtil.getApiToken("login", System.currentTimeMillis(), TQAppService.clientKey));
        json.setIpaddrid(TQAppService.city_id);
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), TQAppService.clientKey));
        return json.buildParams();
    }

    public static void login(String username, String password, Context context, NetCallBack callback) {
        if (!NetworkImpl.isNetWorkConnetedToast(context)) return;
        if (!LoadingDialog.isShowing()) {
            LoadingDialog.showDialog(context, "loading...");
        }
        JSONObject mJson = buildLoginParams(username, password);
        NetworkImpl.addVersionAndPackage(mJson, true, true);
        BaseObservable.addSubscription(LoginApi.loginService(mJson.toString()))
                .subscribe(new BaseObserver(context, true, true, callback));
    }

    //找回密码
    private static JSONObject buildBackPwdParams(String username, String password, String sendcode) {
        // Password recovery sends the new password, the SMS code and the username, without appid,
        // device or agent fields; its token uses the action "backpw".
        SdkParamJson json = new SdkParamJson();
        json.setPassword(password);
        json.setSendcode(sendcode);
        json.setUsername(username);
        json.setCode(DataSafeUtil.code + "");
        json.setClient_id(TQAppService.clientId + "");
        json.setApi_token(DataSafeUtil.getApiToken("backpw", System.currentTimeMillis(), TQAppService.clientKey));
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), TQAppService.clientKey));

        return json.buildParams();
    }

    public static void backPwd(String username, String password, String sendcode, Context context, NetCallBack netCallBack) {
        if (!NetworkImpl.isNetWorkConnetedToast(context)) return;
        if (!LoadingDialog.isShowing()) {
            LoadingDialog.showDialog(context, "loading...");
        }
        JSONObject mJson = buildBackPwdParams(username, password, sendcode);
        NetworkImpl.addVersionAndPackage(mJson, true, true);
        BaseObservable.addSubscription(LoginApi.backPwdService(mJson.toString()))
                .subscribe(new BaseObserver(context, true, true, netCallBack));
    }

    /**
     * A platform-coin top-up paid on the WeChat page of the reply ("pay_url").
     */
    public static void requestYsePtb(String memId, String amount, Context context, NetCallBack netCallBack) {
        // PayRequest.start decides whether to go on; when it returns false, nothing is built or
        // sent.
        if (!PayRequest.start(context)) return;
        // The user id, amount and payway are set on top of the base fields from userParams. The
        // service receives what PayRequest.signed returns, so every field is in place before that
        // call.
        SdkParamJson json = PayRequest.userParams("ysfpay");
        json.setUserid(memId);
        json.setAmount(amount);
        json.setPayway("syfpay");
        PayRequest.send(PayApi.chargerYSEPtbService(PayRequest.signed(json)), context, netCallBack);
    }
}
