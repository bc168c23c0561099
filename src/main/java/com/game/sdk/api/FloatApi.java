/*
 * Wraps remote endpoints as static methods. Each one pairs a private Retrofit interface with a
 * public wrapper that asks RetroFactory for an implementation and calls its one method. Most
 * wrappers send the caller's string unchanged as the POST body to a relative path from
 * FloatConstant. The two upload calls instead pass a full address through @Url and add an x-token
 * header, and the file upload goes out as a multipart form. The class holds no fields, so no call
 * depends on another call's state.
 */
package com.game.sdk.api;

import com.game.sdk.network.RetroFactory;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public class FloatApi {

    /**
     * Nothing here encodes or checks params; whatever string the caller builds becomes the request
     * body.
     */
    public static Observable<JSONObject> FloatSetSignService(@Body String params) {
        return RetroFactory.create(FloatSetSignService.class).FloatSetSignService(params);
    }

    private interface FloatSetSignService {
        /**
         * This is a relative path, so Retrofit resolves it against the client's base URL.
         */
        @POST(FloatConstant.URL_FLOAT_SIGN)
        Observable<JSONObject> FloatSetSignService(@Body String params);
    }

    public static Observable<JSONObject> FloatSetAvatarService(@Body String params) {
        return RetroFactory.create(FloatSetAvatarService.class).FloatSetAvatarService(params);
    }

    private interface FloatSetAvatarService {
        @POST(FloatConstant.URL_FLOAT_AVATAR_EDIT)
        Observable<JSONObject> FloatSetAvatarService(@Body String params);
    }

    /**
     * The parameter order differs from the interface's. Here the token body comes before the file
     * part, but the interface takes the file part first, so the form lists the file part and then
     * the token part. The token string itself goes only into the x-token header; the token form
     * part is whatever requestBody holds.
     */
    public static Observable<JSONObject> FloatUploadAvatarService(String token, RequestBody requestBody, @Part MultipartBody.Part part) {
        return RetroFactory.create(FloatUploadAvatarService.class).FloatUploadAvatarService(token,FloatConstant.URL_FLOAT_UPLOAD_POST, part,requestBody);
    }

    private interface FloatUploadAvatarService {
        @Multipart
        @POST()
        Observable<JSONObject> FloatUploadAvatarService(@Header("x-token") String token, @Url String url, @Part MultipartBody.Part part, @Part("token") RequestBody requestBody);
    }

    /**
     * Sends the token as the x-token header and params as the body to the absolute token address
     * in FloatConstant.
     */
    public static Observable<JSONObject> FloatGetUploadTokenService(String token, @Body String params) {
        return RetroFactory.create(FloatGetUploadTokenService.class).FloatGetUploadTokenService(token,FloatConstant.URL_FLOAT_UPLOAD_TOKEN, params);
    }

    private interface FloatGetUploadTokenService {
        @POST()
        Observable<JSONObject> FloatGetUploadTokenService(@Header("x-token") String token, @Url String url, @Body String params);
    }

    /**
     * The wrappers from here on share one shape: a relative path from FloatConstant, a string body
     * in, and an Observable of JSONObject out.
     */
    public static Observable<JSONObject> FloatExpensesRecordService(@Body String params) {
        return RetroFactory.create(FloatExpensesRecordService.class).FloatExpensesRecordService(params);
    }

    private interface FloatExpensesRecordService {
        @POST(FloatConstant.URL_FLOAT_EXPENSESRECORD)
        Observable<JSONObject> FloatExpensesRecordService(@Body String params);
    }

    public static Observable<JSONObject> FloatRechargeRecordService(@Body String params) {
        return RetroFactory.create(FloatRechargeRecordService.class).FloatRechargeRecordService(params);
    }

    private interface FloatRechargeRecordService {
        @POST(FloatConstant.URL_FLOAT_PAYRECORD)
        Observable<JSONObject> FloatRechargeRecordService(@Body String params);
    }

    public static Observable<JSONObject> FloatUpdatePwdService(@Body String params) {
        return RetroFactory.create(FloatUpdatePwdService.class).FloatUpdatePwdService(params);
    }

    private interface FloatUpdatePwdService {
        @POST(FloatConstant.URL_FLOAT_UPDATE_PWD)
        Observable<JSONObject> FloatUpdatePwdService(@Body String params);
    }

    public static Observable<JSONObject> FloatRealNameService(@Body String params) {
        return RetroFactory.create(FloatRealNameService.class).FloatRealNameService(params);
    }

    private interface FloatRealNameService {
        @POST(FloatConstant.URL_FLOAT_REAL_NAME)
        Observable<JSONObject> FloatRealNameService(@Body String params);
    }

    public static Observable<JSONObject> FloatBindPhoneService(@Body String params) {
        return RetroFactory.create(FloatBindPhoneService.class).FloatBindPhoneService(params);
    }

    private interface  FloatBindPhoneService{
        @POST(FloatConstant.URL_FLOAT_BIND_PHONE)
        Observable<JSONObject>  FloatBindPhoneService(@Body String params);
    }

    public static Observable<JSONObject> FloatFunctionService(@Body String params) {
        return RetroFactory.create(FloatFunctionService.class).FloatFunctionService(params);
    }

    private interface  FloatFunctionService{
        @POST(FloatConstant.URL_FLOAT_FUNCTION)
        Observable<JSONObject>  FloatFunctionService(@Body String params);
    }

    public static Observable<JSONObject> FloatMsgService(@Body String params) {
        return RetroFactory.create(FloatMsgService.class).FloatMsgService(params);
    }

    private interface  FloatMsgService{
        @POST(FloatConstant.URL_FLOAT_MSG)
        Observable<JSONObject>  FloatMsgService(@Body String params);
    }

    public static Observable<JSONObject> FloatGiftService(@Body String params) {
        return RetroFactory.create(FloatGiftService.class).FloatGiftService(params);
    }

    private interface  FloatGiftService{
        @POST(FloatConstant.URL_FLOAT_GIFT)
        Observable<JSONObject>  FloatGiftService(@Body String params);
    }

    /**
     * Posts to URL_FLOAT_GIFT_LIST, a different path from FloatGiftService's URL_FLOAT_GIFT, even
     * though the method shape is identical.
     */
    public static Observable<JSONObject> FloatGiftListService(@Body String params) {
        return RetroFactory.create(FloatGiftListService.class).FloatGiftListService(params);
    }

    private interface  FloatGiftListService{
        @POST(FloatConstant.URL_FLOAT_GIFT_LIST)
        Observable<JSONObject>  FloatGiftListService(@Body String params);
    }
}
