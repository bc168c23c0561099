/*
 * Posts a caller-built string to LoginConstant.URL_CHARACTER through a Retrofit proxy made by
 * RetroFactory, and returns the response as an Observable of JSONObject.
 */
package com.game.sdk.api;

import com.game.sdk.network.RetroFactory;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class RoleInfoApi {

    public static Observable<JSONObject> roleInfoService(@Body String params) {
        return RetroFactory.create(roleInfoService.class).roleInfoService(params);
    }

    private interface roleInfoService {
        @POST(LoginConstant.URL_CHARACTER)
        Observable<JSONObject> roleInfoService(@Body String params);
    }
}
