package com.game.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.game.sdk.bean.SdkDeviceMsg;
import com.game.sdk.module.account.InitManager;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.module.interfaceimpl.OnLoginOutListener;
import com.game.sdk.module.ui.LoginActivity;
import com.game.sdk.network.RetroFactory;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.Util;

/**
 * The channel SDK's front. Creating it starts the SDK: device info, the game's ids from the
 * manifest, the SDK service and init against the server.
 */
public class TQSDKManager {
    private static TQSDKManager instance;

    private final Handler initHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Logger.msg("TQSDKManager: init finished");
            }
        }
    };

    private TQSDKManager(Context context) {
        SdkDeviceMsg dm = new SdkDeviceMsg();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        dm.imeil = androidId == null ? "" : androidId;
        dm.deviceinfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        dm.userua = Util.getUserUa(context);
        TQAppService.dm = dm;
        Util.getGameAndAppId(context);
        RetroFactory.init(context);
        TQAppService.startService(context);
        InitManager.init(context, initHandler);
    }

    public static synchronized TQSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new TQSDKManager(context);
        }
        return instance;
    }

    /**
     * 1 portrait, anything else landscape.
     */
    public void setIsPortrait(int isPortrait) {
        TQAppService.isPortrait = isPortrait;
    }

    public void showLogin(Activity activity, String packageName, OnLoginOutListener loginOutListener, OnLoginListener loginListener) {
        TQAppService.packagename = packageName;
        TQAppService.onLoginOutListener = loginOutListener;
        LoginActivity.loginlistener = loginListener;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Ends the session: the user is logged out of the SDK.
     */
    public void recycle() {
        TQAppService.isLogin = false;
        TQAppService.userinfo = null;
    }
}
