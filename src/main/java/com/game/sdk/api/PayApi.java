/*
 * Wraps each payment or balance endpoint in a static method that gets a Retrofit implementation
 * from RetroFactory and posts the caller's string unchanged to a relative path from PayConstant.
 * Every interface declares one method except chargerPtbService, which declares two, so one kind of
 * proxy serves both chargerPtbService and chargerPtbAllService. Calls share no state, and each
 * returns an Observable of JSONObject.
 */
package com.game.sdk.api;

import com.game.sdk.network.RetroFactory;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class PayApi {

    /**
     * Posts to URL_USER_CHAGEPAYPAL_TRANSACTION, a different path from the one
     * chargerPaypalService uses. Nothing here links the two calls, so any order they need is the
     * caller's to keep.
     */
    public static Observable<JSONObject> chargerPaypalTransactionService(@Body String params) {
        return RetroFactory.create(chargerPaypalTransactionService.class).chargerPaypalTransactionService(params);
    }

    private interface chargerPaypalTransactionService {
        @POST(PayConstant.URL_USER_CHAGEPAYPAL_TRANSACTION)
        Observable<JSONObject> chargerPaypalTransactionService(@Body String params);
    }

    public static Observable<JSONObject> chargerPaypalService(@Body String params) {
        return RetroFactory.create(chargerPaypalService.class).chargerPaypalService(params);
    }

    private interface chargerPaypalService {
        @POST(PayConstant.URL_USER_CHAGEPAYPAL)
        Observable<JSONObject> chargerPaypalService(@Body String params);
    }

    /**
     * Uses the same interface as chargerPtbService but a different path, ptballpay.php.
     */
    public static Observable<JSONObject> chargerPtbAllService(@Body String params) {
        return RetroFactory.create(chargerPtbService.class).chargerPtbAllService(params);
    }

    public static Observable<JSONObject> chargerPtbService(@Body String params) {
        return RetroFactory.create(chargerPtbService.class).chargerPtbService(params);
    }

    /**
     * Both methods take the same string body and differ only in path: URL_USER_CHAGEPTB versus
     * URL_USER_CHAGEPTB_ALL. Renaming either method here also means updating its wrapper above.
     */
    private interface chargerPtbService {
        @POST(PayConstant.URL_USER_CHAGEPTB)
        Observable<JSONObject> chargerPtbService(@Body String params);

        @POST(PayConstant.URL_USER_CHAGEPTB_ALL)
        Observable<JSONObject> chargerPtbAllService(@Body String params);
    }

    /**
     * payPtbService and payService post the same kind of string to URL_PAY_PTB and URL_PAY; the
     * caller chooses between them, not this class.
     */
    public static Observable<JSONObject> payPtbService(@Body String params) {
        return RetroFactory.create(payPtbService.class).payPtbService(params);
    }

    private interface payPtbService {
        @POST(PayConstant.URL_PAY_PTB )
        Observable<JSONObject> payPtbService(@Body String params);
    }

    public static Observable<JSONObject> payService(@Body String params) {
        return RetroFactory.create(payService.class).payService(params);
    }

    private interface payService {
        @POST(PayConstant.URL_PAY )
        Observable<JSONObject> payService(@Body String params);
    }

    /**
     * The next six wrappers come in pairs, one plain call and one Ptb call for each of MelveTec,
     * Zifubao and YSE, and each pair uses sibling paths in PayConstant.
     */
    public static Observable<JSONObject> chargerMelveTecService(@Body String params) {
        return RetroFactory.create(chargerMelveTecService.class).chargerMelveTecService(params);
    }

    private interface chargerMelveTecService {
        @POST(PayConstant.URL_CHARGER_MELVETEC )
        Observable<JSONObject> chargerMelveTecService(@Body String params);
    }

    public static Observable<JSONObject> chargerMelveTecPtbService(@Body String params) {
        return RetroFactory.create(chargerMelveTecPtbService.class).chargerMelveTecPtbService(params);
    }

    private interface chargerMelveTecPtbService {
        @POST(PayConstant.URL_CHARGER_MELVETEC_PTB )
        Observable<JSONObject> chargerMelveTecPtbService(@Body String params);
    }

    /**
     * Posts to URL_CHARGER_ZIFUBAO_PTB. The plain Zifubao call below uses URL_CHARGER_ZIFUBAO, so
     * this pair runs in the reverse order from the MelveTec pair.
     */
    public static Observable<JSONObject> chargerZifubaoPtbService(@Body String params) {
        return RetroFactory.create(chargerZifubaoPtbService.class).chargerZifubaoPtbService(params);
    }

    private interface chargerZifubaoPtbService {
        @POST(PayConstant.URL_CHARGER_ZIFUBAO_PTB )
        Observable<JSONObject> chargerZifubaoPtbService(@Body String params);
    }

    public static Observable<JSONObject> chargerZifubaoService(@Body String params) {
        return RetroFactory.create(chargerZifubaoService.class).chargerZifubaoService(params);
    }

    private interface chargerZifubaoService {
        @POST(PayConstant.URL_CHARGER_ZIFUBAO )
        Observable<JSONObject> chargerZifubaoService(@Body String params);
    }

    /**
     * chargerYSEService posts to URL_CHARGER_YINSHENG. The wrapper name and the constant name
     * differ, so trace the path by the constant.
     */
    public static Observable<JSONObject> chargerYSEService(@Body String params) {
        return RetroFactory.create(chargerYSEService.class).chargerYSEService(params);
    }

    private interface chargerYSEService {
        @POST(PayConstant.URL_CHARGER_YINSHENG )
        Observable<JSONObject> chargerYSEService(@Body String params);
    }

    /**
     * The Ptb variant of the call above; it posts to URL_CHARGER_YINSHENG_PTB.
     */
    public static Observable<JSONObject> chargerYSEPtbService(@Body String params) {
        return RetroFactory.create(chargerYSEPtbService.class).chargerYSEPtbService(params);
    }

    private interface chargerYSEPtbService {
        @POST(PayConstant.URL_CHARGER_YINSHENG_PTB )
        Observable<JSONObject> chargerYSEPtbService(@Body String params);
    }
}
