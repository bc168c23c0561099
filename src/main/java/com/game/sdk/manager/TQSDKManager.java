/*
 * Starts the SDK once per process, then forwards the game's calls for login, the floating ball,
 * payment, role reporting and logout. The first getInstance builds the device record, reads the
 * game's ids, sets up networking, starts the service and runs init, in that order. Most other
 * calls work by writing static fields on TQAppService, LoginActivity and ChargeActivity before
 * starting a screen, so each screen reads what the last call left there. showLogin has to run
 * before showFloatView, because it stores the activity the ball is attached to.
 */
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

import com.game.sdk.api.RoleInfoApi;
import com.game.sdk.bean.SdkDeviceMsg;
import com.game.sdk.module.account.InitManager;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.module.interfaceimpl.OnLoginOutListener;
import com.game.sdk.module.interfaceimpl.OnPaymentListener;
import com.game.sdk.module.ui.ChargeActivity;
import com.game.sdk.module.ui.LoginActivity;
import com.game.sdk.module.widget.FloatViewImpl;
import com.game.sdk.module.widget.ShowFloatPermissionDialog;
import com.game.sdk.network.BaseObservable;
import com.game.sdk.network.BaseObserver;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.NetworkImpl;
import com.game.sdk.network.RetroFactory;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel SDK's front. Creating it starts the SDK: device info, the game's ids from the
 * manifest, the SDK service and init against the server.
 */
public class TQSDKManager {
    private static TQSDKManager instance;
    /** The game screen that asked for login; the floating ball belongs to it. */
    private Activity gameActivity;

    /**
     * Main-looper handler handed to InitManager; message 1 only logs that init finished, and any
     * other message is ignored.
     */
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
        // ANDROID_ID can come back null, in which case the id is stored as an empty string
        // instead.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        dm.imeil = androidId == null ? "" : androidId;
        // For manufacturer "M", model "X1" and release "9", this gives "M X1 Android 9".
        dm.deviceinfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        dm.userua = Util.getUserUa(context);
        // The device record is stored before the service starts and init runs, so it is already in
        // place for both.
        TQAppService.dm = dm;
        Util.getGameAndAppId(context);
        RetroFactory.init(context);
        TQAppService.startService(context);
        InitManager.init(context, initHandler);
    }

    /**
     * Only the first call's context is used; later calls get the same instance, whatever context
     * they pass.
     */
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

    /**
     * Stores the game activity for showFloatView, and the two listeners as statics: LoginActivity
     * reads the login listener, and the menu's logout and switch rows call the logout listener.
     */
    public void showLogin(Activity activity, String packageName, OnLoginOutListener loginOutListener, OnLoginListener loginListener) {
        gameActivity = activity;
        TQAppService.packagename = packageName;
        TQAppService.onLoginOutListener = loginOutListener;
        LoginActivity.loginlistener = loginListener;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Shows the floating ball over the game for a logged-in user, first asking for the overlay
     * permission where it is not granted.
     */
    public void showFloatView() {
        // Without a login this does nothing, and isShowFloatView is not set either.
        if (!TQAppService.isLogin) {
            return;
        }
        // The flag is set even when the permission dialog is shown instead of the ball.
        TQAppService.isShowFloatView = true;
        final Activity activity = gameActivity;
        // Below API 23 there is no runtime overlay grant, so the ball is made directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            // A one-element array lets the anonymous callback reach the dialog it is passed into;
            // a plain local could not be read inside its own initializer.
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
            // No ball is made on this path; it appears only on a later call, once the permission
            // is granted.
            return;
        }
        // The returned instance is not kept.
        FloatViewImpl.getInstance(activity);
    }

    public void removeFloatView() {
        FloatViewImpl.removeFloat();
    }

    /**
     * Opens the pay screen for an order of the game; the outcome reaches paymentListener.
     */
    public void showPay(Context context, String roleName, String roleId, String money, String serverName, String serverId,
                        String goodsName, String goodsDesc, String attach, String billNo, OnPaymentListener paymentListener) {
        // Role and server go to TQAppService, where PayRequest.requestPay copies them into the
        // order.
        TQAppService.role_name = roleName;
        TQAppService.role_id = roleId;
        TQAppService.server_name = serverName;
        TQAppService.server_id = serverId;
        ChargeActivity.paymentListener = paymentListener;
        Intent intent = new Intent(context, ChargeActivity.class);
        // money has to parse as a double: text like "abc" throws NumberFormatException and null
        // throws NullPointerException, both after the statics above have already been overwritten.
        intent.putExtra("money", Double.parseDouble(money));
        intent.putExtra("goods", goodsName);
        intent.putExtra("desc", goodsDesc);
        intent.putExtra("billNo", billNo);
        context.startActivity(intent);
    }

    /**
     * Reports the player's role: app id, user id, server name and id, role name and id, family,
     * level.
     */
    public void uploadRoleInfo(Activity activity, String[] role, NetCallBack callBack) {
        if (!NetworkImpl.isNetWorkConnetedToast(activity)) {
            return;
        }
        JSONObject params = new JSONObject();
        // role needs at least these eight values in this order; fewer throws
        // ArrayIndexOutOfBoundsException, and any extra values are ignored.
        String[] keys = {"app_id", "mem_id", "server_name", "server_id", "role_name", "role_id", "family_name", "role_level"};
        try {
            for (int i = 0; i < keys.length; i++) {
                params.put(keys[i], role[i]);
            }
            // userinfo must be non-null, which means a logged-in user; after recycle it is null
            // and this line throws NullPointerException.
            params.put("user_token", TQAppService.userinfo.user_token);
        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with the fields that
            // were added.
            e.printStackTrace();
        }
        NetworkImpl.addVersionAndPackage(params, false, false);
        // The observer flags are false, false here, whereas PayRequest passes true, true; the
        // reply goes to callBack.
        BaseObservable.addSubscription(RoleInfoApi.roleInfoService(params.toString()))
                .subscribe(new BaseObserver<>(activity, false, false, callBack));
    }

    /**
     * Ends the session: the ball goes and the user is logged out of the SDK.
     */
    public void recycle() {
        // Clearing isLogin means showFloatView does nothing until a new login sets it again.
        FloatViewImpl.removeFloat();
        TQAppService.isShowFloatView = false;
        TQAppService.isLogin = false;
        TQAppService.userinfo = null;
    }
}
