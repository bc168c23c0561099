package com.game.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.game.sdk.module.widget.FloatViewImpl;
import com.game.sdk.module.widget.ShowFloatPermissionDialog;
import com.game.sdk.network.RetroFactory;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.Util;

/**
 * The channel SDK's front. Creating it starts the SDK: device info, the game's ids from the
 * manifest, the SDK service and init against the server.
 */
public class TQSDKManager {
    private static TQSDKManager instance;
    /** The game screen that asked for login; the floating ball belongs to it. */
    private Activity gameActivity;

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
        gameActivity = activity;
        TQAppService.packagename = packageName;
        TQAppService.onLoginOutListener = loginOutListener;
        LoginActivity.loginlistener = loginListener;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Shows the floating ball over the game, first asking for the overlay permission where it is
     * not granted.
     */
    public void showFloatView() {
        TQAppService.isShowFloatView = true;
        final Activity activity = gameActivity;
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(activity)) {
            final ShowFloatPermissionDialog[] dialog = new ShowFloatPermissionDialog[1];
            dialog[0] = new ShowFloatPermissionDialog(activity, new ShowFloatPermissionDialog.AskPermissionCallBack() {
                @Override
                public void onToSetting() {
                    dialog[0].dismiss();
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())));
                }
            });
            dialog[0].show();
            return;
        }
        FloatViewImpl.getInstance(activity);
    }

    public void removeFloatView() {
        FloatViewImpl.removeFloat();
    }

    /**
     * Ends the session: the ball goes and the user is logged out of the SDK.
     */
    public void recycle() {
        FloatViewImpl.removeFloat();
        TQAppService.isShowFloatView = false;
        TQAppService.isLogin = false;
        TQAppService.userinfo = null;
    }
}
