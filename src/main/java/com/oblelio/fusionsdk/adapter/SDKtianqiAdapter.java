/*
 * Connects the fusion adapter hooks to the TQSDKManager channel SDK. initSDK gets the manager
 * once, and login, pay, role upload, float view and exit all go through that field, so initSDK
 * must run first. Results go back through the base class hooks afterLoginSDK, afterLoginSDKFailed,
 * afterPaySDK, afterPaySDKFailed, afterLogoutSDK and afterExitSDK. The mIsSdkLogin flag is set
 * only by a successful login and decides whether onResume and onStop show or hide the float view.
 * The user_id saved from that login is reused when role data is uploaded.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.game.sdk.bean.SdkLoginErrorMsg;
import com.game.sdk.bean.SdkLogincallBack;
import com.game.sdk.bean.SdkPaymentCallbackInfo;
import com.game.sdk.bean.SdkPaymentErrorMsg;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.manager.TQSDKManager;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.module.interfaceimpl.OnLoginOutListener;
import com.game.sdk.module.interfaceimpl.OnPaymentListener;
import com.game.sdk.network.NetCallBack;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.util.JyLog;

import java.util.HashMap;

import org.json.JSONObject;

public class SDKtianqiAdapter extends BaseAdapter {
    /**
     * True only after a successful login callback; login() clears it, and onResume and onStop read
     * it to decide whether to touch the float view.
     */
    protected boolean mIsSdkLogin;
    private TQSDKManager sdkManager;
    /**
     * Member id from the last successful login; until then it is null, and submitGameRoleInfo
     * sends that null as the user id.
     */
    protected String user_id;

    public void initSDK(Activity context) {
        this.sdkManager = TQSDKManager.getInstance(context);
        this.sdkManager.setIsPortrait(0);
        afterInitSDK();
    }

    public void login(final Activity context, String platformName) {
        // Cleared before the SDK login screen opens, so a failed or pending login keeps the float
        // view logic off until loginSuccess sets it again.
        this.mIsSdkLogin = false;
        this.sdkManager.showLogin(context, context.getPackageName(), new OnLoginOutListener() {
            public void OnLoginOut(Context loginOutContext, String message) {
                // Logout and account switch take the same path: release the manager, then report a
                // logout upward.
                if (sdkManager != null) {
                    sdkManager.recycle();
                }
                afterLogoutSDK();
            }

            public void OnSwitchAccount(Context switchContext, String message) {
                if (sdkManager != null) {
                    sdkManager.recycle();
                }
                afterLogoutSDK();
            }
        }, new OnLoginListener() {
            public void loginSuccess(SdkLogincallBack loginCallback) {
                user_id = loginCallback.mem_id;
                String userToken = loginCallback.user_token;
                // The token goes under both "user_token" and "token", so a reader of either key
                // gets the same value; the map travels in ApiLoginAccount with the member id.
                HashMap<String, String> kv = new HashMap<>();
                kv.put("user_id", user_id);
                kv.put("user_token", userToken);
                kv.put("token", userToken);
                afterLoginSDK(new ApiLoginAccount(user_id, kv));
                // Set only after afterLoginSDK has handed on the account; the float view is then
                // shown at once.
                mIsSdkLogin = true;
                sdkManager.showFloatView();
            }

            public void loginError(SdkLoginErrorMsg errorMsg) {
                afterLoginSDKFailed(errorMsg.code, errorMsg.msg);
            }
        });
    }

    /**
     * Only reports the logout upward; the channel SDK is not called here.
     */
    public void logout(Activity activity) {
        afterLogoutSDK();
    }

    public void pay(Activity context, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo, JSONObject payArgs) {
        // Pay money is cast to int before it becomes a string, so a fractional amount loses its
        // fraction, e.g. 6.5 becomes "6". The ninth argument is an empty string, the fusion bill
        // number goes in tenth, and payArgs is not read.
        this.sdkManager.showPay(context, gameRoleInfo.getRoleName(), gameRoleInfo.getRoleID(), (int) fsOrderInfo.getPayMoney() + "", gameRoleInfo.getServerName(), gameRoleInfo.getServerID() + "",
                fsOrderInfo.getGoodsName(), fsOrderInfo.getGoodsDesc(), "", fsOrderInfo.getFsBillNo(), new OnPaymentListener() {
            public void paymentSuccess(SdkPaymentCallbackInfo paymentCallbackInfo) {
                afterPaySDK();
            }

            public void paymentError(SdkPaymentErrorMsg paymentErrorMsg) {
                afterPaySDKFailed(paymentErrorMsg.code, paymentErrorMsg.msg);
            }
        });
    }

    /**
     * Returns true unconditionally, so exit() always goes through showDefaultExitDialog.
     */
    public boolean isShowExitDialog() {
        return true;
    }

    public void showDefaultExitDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("退出确认");
        builder.setMessage("确定要退出游戏吗？");
        builder.setCancelable(true);
        // The positive button does nothing beyond the dialog's own dismissal, so the game keeps
        // running.
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The manager is released before afterExitSDK, so the channel SDK is torn down
                // before the exit is reported.
                sdkManager.recycle();
                afterExitSDK();
            }
        });
        builder.show();
    }

    public void exit(Activity activity) {
        showDefaultExitDialog(activity);
    }

    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        // Only data types 1 to 3 are uploaded; any other value returns without contacting the SDK.
        if (gameRoleInfo.getDataType() >= 1 && gameRoleInfo.getDataType() <= 3) {
            String appID = getSdkParam("app_id");
            String userID = this.user_id;
            String serverName = gameRoleInfo.getServerName();
            String roleName = gameRoleInfo.getRoleName();
            String familyName = gameRoleInfo.getFamilyName();
            String roleLevel = gameRoleInfo.getRoleLevel() + "";
            String serverId = gameRoleInfo.getServerID() + "";
            String roleID = gameRoleInfo.getRoleID();
            // The array is positional: app id, user id, server name, server id, role name, role
            // id, family name, level. The callbacks only log the outcome.
            this.sdkManager.uploadRoleInfo(activity, new String[]{appID, userID, serverName, serverId, roleName, roleID, familyName, roleLevel}, new NetCallBack() {
                public void onInitSuccess(SdkResultCode result) {
                    JyLog.i("数据提交成功");
                }

                public void onInitFail(SdkResultCode result) {
                    JyLog.i("数据提交失败");
                }
            });
        }
    }

    /**
     * Shows the float view when isFront is true and removes it otherwise, without checking
     * mIsSdkLogin.
     */
    public void showFloatView(Activity activity, boolean isFront) {
        if (isFront) {
            this.sdkManager.showFloatView();
        } else {
            this.sdkManager.removeFloatView();
        }
    }

    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    public void onResume(Activity activity) {
        super.onResume(activity);
        // Restores the float view when the activity comes back to the foreground, but only after a
        // successful login.
        if (this.mIsSdkLogin) {
            this.sdkManager.showFloatView();
        }
    }

    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    public void onStop(Activity activity) {
        super.onStop(activity);
        // Mirrors onResume: hides the float view when the activity stops, only after a successful
        // login.
        if (this.mIsSdkLogin) {
            this.sdkManager.removeFloatView();
        }
    }
}
