/*
 * Maps each account call to a private Retrofit interface and a static wrapper. The wrapper gets an
 * implementation from RetroFactory and posts the caller's string body to a relative path from
 * LoginConstant. Each call returns an Observable of JSONObject and shares no state with the
 * others.
 */
package com.game.sdk.api;

import com.game.sdk.network.RetroFactory;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class LoginApi {

    public static Observable<JSONObject> loginService(@Body String params) {
        // loginService.class names the nested interface, not the method with the same name. Java
        // keeps type names and method names in separate namespaces, so both can use one
        // identifier; the same holds for every wrapper below.
        return RetroFactory.create(loginService.class).loginService(params);
    }

    private interface loginService {
        @POST(LoginConstant.URL_LOGIN_NORMAL)
        Observable<JSONObject> loginService(@Body String params);
    }

    /**
     * Posts to URL_GET_USER_INFO, which sits one directory deeper, under api/user, unlike the
     * other paths here.
     */
    public static Observable<JSONObject> getUserInfo(@Body String params) {
        return RetroFactory.create(getUserInfo.class).getUserInfo(params);
    }

    private interface getUserInfo {
        @POST(LoginConstant.URL_GET_USER_INFO)
        Observable<JSONObject> getUserInfo(@Body String params);
    }



    public static Observable<JSONObject> backPwdService(@Body String params) {
        return RetroFactory.create(backPwdService.class).backPwdService(params);
    }

    private interface backPwdService {
        @POST(LoginConstant.URL_BACK_PWD)
        Observable<JSONObject> backPwdService(@Body String params);
    }





    public static Observable<JSONObject> sendSmsService(@Body String params) {
        return RetroFactory.create(sendSmsService.class).sendSmsService(params);
    }

    private interface sendSmsService {
        @POST(LoginConstant.URL_SEND_SMS)
        Observable<JSONObject> sendSmsService(@Body String params);
    }






    /**
     * There are three registration wrappers, each with its own path constant: REGIST_NORMAL_URL,
     * REGIST_ONE_URL and URL_REGIST_MSG. Only the path differs, so the caller picks the flow by
     * picking the method.
     */
    public static Observable<JSONObject> registerNormalService(@Body String params) {
        return RetroFactory.create(registerNormalService.class).registerNormalService(params);
    }

    private interface registerNormalService {
        @POST(LoginConstant.REGIST_NORMAL_URL)
        Observable<JSONObject> registerNormalService(@Body String params);
    }
    public static Observable<JSONObject> registerOneService(@Body String params) {
        return RetroFactory.create(registerOneService.class).registerOneService(params);
    }

    private interface registerOneService {
        @POST(LoginConstant.REGIST_ONE_URL)
        Observable<JSONObject> registerOneService(@Body String params);
    }
    public static Observable<JSONObject> registerMobileService(@Body String params) {
        return RetroFactory.create(registerMobileService.class).registerMobileService(params);
    }

    private interface registerMobileService {
        @POST(LoginConstant.URL_REGIST_MSG)
        Observable<JSONObject> registerMobileService(@Body String params);
    }

}
