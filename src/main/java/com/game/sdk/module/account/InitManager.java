/*
 * Sends the SDK initialization request and copies the server's answer into shared static fields on
 * TQAppService. init clears the session id and the saved initialized flag, then calls requestInit
 * on the singleton, which shows the loading dialog, builds signed parameters with buildInitParams
 * and subscribes a BaseObserver that reports to a NetCallBack. The success callback parses the
 * response only while ActivityTaskManager reports login status; it fills an SdkResponseInitBean,
 * the announcement and the channel list, then saves the flag as true and sends message 1 to the
 * caller's Handler. A failed request or any JSONException leaves the flag false and shows a
 * failure toast.
 */
package com.game.sdk.module.account;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.game.sdk.api.InitApi;
import com.game.sdk.bean.SdkChannelMessage;
import com.game.sdk.bean.SdkGameAnnouncementBean;
import com.game.sdk.bean.SdkParamJson;
import com.game.sdk.bean.SdkResponseInitBean;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.widget.LoadingDialog;
import com.game.sdk.network.BaseObservable;
import com.game.sdk.network.BaseObserver;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.NetworkImpl;
import com.game.sdk.network.RetroFactory;
import com.game.sdk.utils.ActivityTaskManager;
import com.game.sdk.utils.DataSafeUtil;
import com.game.sdk.utils.PreferencesUtils;
import com.game.sdk.utils.StringUtil;
import com.game.sdk.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitManager {

    /**
     * Lazily created singleton; appContext is static too, so it outlives any one instance.
     */
    private static InitManager instance;
    private static Context appContext;

    private InitManager(Context context) {
        InitManager.appContext = context;
    }

    /**
     * The context is stored on first creation, and later only if appContext is still null, so
     * contexts passed on later calls are otherwise ignored.
     */
    public static InitManager getInstance(Context context) {
        if (instance == null) {
            instance = new InitManager(context);
        }
        if (appContext == null) {
            appContext = context;
        }
        return instance;
    }

    /**
     * Each array element must be an object with a non-empty string "a". It becomes an
     * SdkChannelMessage whose id is its 1-based position, for example ids 1 and 2 for a
     * two-element array, with "b" passed for both text fields. Returns null if any "a" is empty or
     * the JSON cannot be parsed. Each accepted type is also appended to the shared
     * TQAppService.channelType list as the loop goes.
     */
    public static List<SdkChannelMessage> parseChannels(String channelsJson) {
        List<SdkChannelMessage> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(channelsJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject channelJson = (JSONObject) jsonArray.get(i);
                String type = (String) channelJson.get("a");
                if (TextUtils.isEmpty(type)) {
                    return null;
                }

                list.add(new SdkChannelMessage(i + 1,
                        channelJson.getString("b"), channelJson.getString("b"), type));
                TQAppService.channelType.add(type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * The identify key is computed from getParamsString after the fields above are set and before
     * params_key, agentgame and sdkversion are added. Moving a setter across that point can change
     * what the key is computed over.
     */
    public static JSONObject buildInitParams() {
        SdkParamJson sdkparam = new SdkParamJson();

        sdkparam.setAppid(TQAppService.appid);
        sdkparam.setImei(TQAppService.dm.imeil);
        sdkparam.setFrom("1");
        sdkparam.setDeviceinfo(TQAppService.dm.deviceinfo);
        sdkparam.setUserua(TQAppService.dm.userua);
        sdkparam.setCode("" + DataSafeUtil.code);
        sdkparam.setClient_id(TQAppService.clientId + "");
        // The token combines the action name "init", the current time in milliseconds and the
        // client key.
        sdkparam.setApi_token(DataSafeUtil.getApiToken("init", System.currentTimeMillis(), TQAppService.clientKey));
        sdkparam.setVersion(TQAppService.version);

        String paramString = sdkparam.getParamsString();
        String paramKey = DataSafeUtil.getIdentifyKey(paramString, TQAppService.clientKey);

        sdkparam.setParams_key(paramKey);
        sdkparam.setAgentgame(TQAppService.agentName);
        sdkparam.setSdkversion(TQAppService.sdkversion + "");

        return sdkparam.buildParams();
    }

    /**
     * @description 初始化SDK并保存初始化结果
     */
    public static void init(final Context context, final Handler handler) {
        // The session id and the saved flag are reset first, so a pending or failed request never
        // reads as initialized.
        RetroFactory.PHPSESSID = null;
        PreferencesUtils.saveInitedStatus(false, context);
        getInstance(context).requestInit(context, new NetCallBack() {
            @Override
            public void onInitFail(SdkResultCode entity) {
                PreferencesUtils.saveInitedStatus(false, context);
                Util.showNetFailToast(context, "sdk初始化错误", entity);
            }

            @Override
            public void onInitSuccess(SdkResultCode resultCode) {
                // When the login check is false, nothing is parsed or saved, the flag stays false
                // and the handler gets no message.
                if (ActivityTaskManager.getInstance().isLoginStatus(context)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultCode.data);
                        SdkResponseInitBean sdkResponseInitBean = new SdkResponseInitBean();
                        sdkResponseInitBean.setUpdateSDK(jsonObject.getInt("a"));
                        sdkResponseInitBean.setUpdateGame(jsonObject.getInt("c"));
                        sdkResponseInitBean.setClientIp(jsonObject.getString("b"));
                        sdkResponseInitBean.setUpdateVersionUrl(jsonObject.getString("d"));
                        sdkResponseInitBean.setUpdateNotes(jsonObject.getString("h"));
                        TQAppService.recommendUrl = jsonObject.getString("i");
                        TQAppService.city_id = jsonObject.getString("ac");
                        // "e" and "g" hold nested objects sent as strings, so they are read with
                        // getString and parsed again.
                        JSONObject customerJson = new JSONObject(jsonObject.getString("e"));
                        SdkResponseInitBean.CustomerServiceBean customer = new SdkResponseInitBean.CustomerServiceBean();
                        customer.setQq(customerJson.getString("qq"));
                        customer.setQqgroup(customerJson.getString("qqgroup"));
                        customer.setEmail(customerJson.getString("email"));
                        customer.setTel(customerJson.getString("tel"));
                        customer.setService_time(customerJson.getString("service_time"));
                        customer.setWx(customerJson.getString("wx"));
                        sdkResponseInitBean.setCustomerService(customer);

                        //获取公告信息
                        JSONObject announcementJson = new JSONObject(jsonObject.getString("g"));
                        SdkGameAnnouncementBean gameAnnouncement = new SdkGameAnnouncementBean();
                        // An absent or JSON-null id, content or title leaves that field of the
                        // bean at its default.
                        if (!announcementJson.isNull("id")) gameAnnouncement.setId(StringUtil.nullToEmpty(announcementJson.getString("id")));
                        if (!announcementJson.isNull("content")) gameAnnouncement.setContent(StringUtil.nullToEmpty(announcementJson.getString("content")));
                        if (!announcementJson.isNull("title")) gameAnnouncement.setTitle(StringUtil.nullToEmpty(announcementJson.getString("title")));
                        sdkResponseInitBean.setGameAnnouncement(gameAnnouncement);
                        TQAppService.gameAnnouncementBean = gameAnnouncement;
                        TQAppService.sdkResponseInitBean = sdkResponseInitBean;
                        // The channel list is replaced only when "f" is non-empty. A missing "f"
                        // makes getString throw, which the catch below handles.
                        if (!TextUtils.isEmpty(jsonObject.getString("f"))) {
                            TQAppService.channels = parseChannels(jsonObject.getString("f"));
                        }

                        // The flag turns true and message 1 is sent only after every field above
                        // has parsed.
                        PreferencesUtils.saveInitedStatus(true, context);
                        handler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PreferencesUtils.saveInitedStatus(false, context);
                        Util.showNetFailToast(context, "sdk初始化错误", null);
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless NetworkImpl reports a connection. The dialog is shown only if it is not
     * already visible. The true/true flags on addVersionAndPackage and BaseObserver match the ones
     * used for the signed requests in UserApi.
     */
    public void requestInit(final Context context, NetCallBack backMethod) {
        if (NetworkImpl.isNetWorkConnetedToast(context)) {
            if (!LoadingDialog.isShowing()) {
                LoadingDialog.showDialog(context, "loading...");
            }

            JSONObject params = buildInitParams();
            NetworkImpl.addVersionAndPackage(params, true, true);
            BaseObservable.addSubscription(InitApi.initService(params.toString()))
                    .subscribe(new BaseObserver<>(context, true, true, backMethod));
        }
    }

}
