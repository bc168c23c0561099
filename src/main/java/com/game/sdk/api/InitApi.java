/*
 * Sends a caller-built string by POST to the init path, and sends a GET to an address built here
 * from an InitConstant prefix and the caller's value.
 */
package com.game.sdk.api;

import com.game.sdk.network.RetroFactory;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class InitApi {

    public static Observable<JSONObject> initService(@Body String params) {
        return RetroFactory.create(InitService.class).initService(params);
    }

    private interface InitService {
        @POST(InitConstant.URL_INIT)
        Observable<JSONObject> initService(@Body String params);
    }

    public static Observable<JSONObject> initCityIdService(String params) {
        // The value is appended without encoding, so it must already be fit for a query string.
        // Passing the result through @Url bypasses the base URL.
        return RetroFactory.create(InitCityIdService.class).initCityIdService(InitConstant.URL_CITY_ID+params);
    }

    private interface InitCityIdService {
        @GET()
        Observable<JSONObject> initCityIdService(@Url String params);
    }
}
