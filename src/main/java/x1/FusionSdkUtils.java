/*
 * Static bridge that lets the game drive a fusion payment/login SDK through string and JSON
 * arguments. initSDK or initCreate must run first: it stores the activity and builds a main-looper
 * Handler, and all later calls rely on both. Every public entry point first checks isUseFusionSdk,
 * which is true when an fssdk_config asset exists. Each one then parses its JSON arguments into
 * SDK entity objects and hands them to a small private do* wrapper that calls
 * FusionSDK.getInstance(). Most entry points catch exceptions and log them instead of passing them
 * back to the caller.
 */
package x1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.oblelio.fusionsdk.FusionSDK;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.util.JyLog;

import org.json.JSONObject;

public class FusionSdkUtils {
    /**
     * Shared by every SDK call; stays null until initCreate runs.
     */
    private static Activity _activity = null;
    private static Handler mHandler = null;
    /**
     * Tri-state cache: null means the asset check has not run yet.
     */
    private static Boolean isUseFusionSdk = null;
    /**
     * Set to false when login starts and to true once role info has been submitted without an
     * exception.
     */
    public static boolean isInTheGame = false;

    public static String getVersion(){
        return "1.2.0";
    }
    /**
     * Must run before any other method, because isUseFusionSdk and showFloatView read _activity
     * and mHandler.
     */
    public static void initCreate(Activity appActivity) {
        _activity = appActivity;
        mHandler = new Handler(_activity.getMainLooper());
    }

    /**
     * Checks for the asset only on the first call and caches the result, so adding or removing the
     * file later in the process has no effect.
     */
    public static boolean isUseFusionSdk() {
        if (isUseFusionSdk == null) {
            isUseFusionSdk = GameUtils.isAssetsFileExists(_activity, "fssdk_config");
            if (!isUseFusionSdk) {
                JyLog.e("未找到fssdk_config");
            }
        }
        return isUseFusionSdk;
    }

    public static boolean isSdkInitSucc() {
        return FusionSDK.getInstance().isSdkInitSucc();
    }

    public static void initSDK(Activity activity) {
        try {
            initCreate(activity);
            if (isUseFusionSdk()) {
                FsInitParams initParams = new FsInitParams();
                String channelTag = "";
                // Since channelTag starts empty, the tag comes from the platform tag in the fusion
                // config, or "default" when that tag is null.
                if (channelTag == null || "".equals(channelTag)) {
                    String fsCfgPlatformTag = FusionConfigHelper.getInstance().getPlatformTag(_activity);
                    if (fsCfgPlatformTag == null) {
                        channelTag = "default";
                    } else {
                        channelTag = fsCfgPlatformTag;
                    }
                }
                initParams.channel_tag = channelTag;
                // The Bugly id is passed to the SDK as this literal string.
                initParams.bugly_id = "YOUR_BUGLY_APP_ID";
                doInitSDK(initParams);
            }
        }
        catch (Exception e) {
            JyLog.e(e.getMessage(), e);
        }
    }

    /**
     * Logs the given name and returns it unchanged.
     */
    private static String checkChannelTag(String platformName) {
        String channel_tag = platformName;
        JyLog.d(" initParams.channel_tag = " + channel_tag);
        return channel_tag;
    }


    public static void login(final String strJsonArgs) {
        try {
            // Cleared before the SDK login call so the flag stays false until submitGameRoleInfo
            // succeeds again.
            isInTheGame = false;
            if (isUseFusionSdk()) {
                String platformName = FusionConfigHelper.getInstance().getSdkName();
                doLogin(platformName);
            }
        }
        catch (Exception e) {
            JyLog.e(e.getMessage(), e);
        }
    }

    public static void logout(final String strJsonArgs) {
        try {
            if (isUseFusionSdk()) {
                doLogout();
            }
        }
        catch (Exception e) {
            JyLog.e(e.getMessage(), e);
        }
    }

    /**
     * Uses the stored activity; the two-argument overload checks isUseFusionSdk again.
     */
    public static void pay(final String strJsonArgs) {
        if (isUseFusionSdk()) {
            pay(_activity, strJsonArgs);
        }
    }

    public static void pay(Activity activity, String strJsonArgs) {
        try {
            if (isUseFusionSdk()) {
                JSONObject jsArgs = new JSONObject(strJsonArgs);
                Log.e("FUSION LOG", "strJsonArgs = "+ strJsonArgs );
                FsPayParams payParams = new FsPayParams();
                // fee is in hundredths of the currency unit, so a fee of 600 becomes a pay amount
                // of 6.0; a missing fee gives NaN.
                payParams.setPayMoney(jsArgs.optDouble("fee") / 100);
                payParams.setGoodsName(jsArgs.optString("feename"));
                String goodsDesc = jsArgs.optString("goods_desc", "");
                if (goodsDesc == null || goodsDesc.equals("")) {
                    // Builds a default description when goods_desc is missing: with fee 600,
                    // exchange_gol 10 and feename "Gems", it reads as spending 6.0 yuan to get 60
                    // Gems, with the gold count truncated to an int.
                    goodsDesc = "花费" + (jsArgs.optDouble("fee") / 100) + "元获得" + (int) (jsArgs.optDouble("fee") / 100.0 * jsArgs.optInt("exchange_gol")) + jsArgs.optString("feename");
                }

                String goodsId = jsArgs.optString("goods_id", "");
                if(goodsId == null || goodsId.equals("")){
                	 // Default goods id is the fee truncated to an int, so fee 600 gives "600".
                	 goodsId = String.valueOf((int)jsArgs.optDouble("fee"));
                }
                payParams.setGoodsDesc(goodsDesc);
                payParams.setGoodsId(goodsId);
                payParams.setCpNotifyUrl(jsArgs.optString("cp_notify_url"));
                payParams.setCpOrderId(jsArgs.optString("cp_order_id"));
                payParams.setExchangeGoldRate(jsArgs.optInt("exchange_gol"));
                payParams.setCpExt(jsArgs.optString("extradata"));

                GameRoleInfo roleInfo = new GameRoleInfo();
                roleInfo.setRoleID(jsArgs.optString("roleid"));
                roleInfo.setRoleName(jsArgs.optString("rolename"));
                roleInfo.setRoleLevel(jsArgs.optInt("role_level"));
                roleInfo.setServerID(jsArgs.optInt("serverid"));
                roleInfo.setServerName(jsArgs.optString("servername"));
                roleInfo.setVipLevel(jsArgs.optInt("vip_level"));
                roleInfo.setFamilyName(jsArgs.optString("family_name"));
                roleInfo.setCoinNum(jsArgs.optString("coin_num"));

                doPay(activity, payParams, roleInfo);
            }
        }
        catch (Exception e) {
            JyLog.e(e.getMessage(), e);
        }
    }

    /**
     * Returns false only if the SDK calls throw. It does not check isUseFusionSdk, so it needs the
     * SDK singleton and _activity to be usable.
     */
    public static boolean exitSDK() {
        try {
            // When the SDK supplies its own exit dialog it handles the exit; otherwise the game's
            // own confirmation dialog is shown.
            if (FusionSDK.getInstance().isShowExitDialog()) {
                FusionSDK.getInstance().exit(_activity);
            } else {

                showGameExitDialog(_activity);
            }
        }
        catch (Exception e) {
            JyLog.e(e.getMessage(), e);
            return false;
        }
        return true;
    }

    public static void showGameExitDialog(final Activity activity) {

        // Posted to the UI thread because the dialog must be built and shown there, even when the
        // caller is on another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder exitdialog = new AlertDialog.Builder(activity);

                exitdialog.setTitle("");
                exitdialog.setMessage("你确定退出游戏吗??");
                exitdialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes the activity and then ends the whole process with System.exit.
                        // The negative button only dismisses the dialog.
                        activity.finish();
                        System.exit(0);
                    }//退出按钮
                });
                exitdialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                //对话框
                exitdialog.show();
            }
        });

    }

    public static void submitGameRoleInfo(final String strJsonArgs) {
        try {
            if (isUseFusionSdk()) {
                JSONObject jsArgs = new JSONObject(strJsonArgs);

                GameRoleInfo roleInfo = new GameRoleInfo();
                roleInfo.setCoinNum(jsArgs.optString("coin_num"));
                roleInfo.setCreateRoleTime(jsArgs.optLong("create_role_time"));
                roleInfo.setFamilyName(jsArgs.optString("family_name"));
                roleInfo.setLevelupTime(jsArgs.optLong("level_up_time"));
                roleInfo.setRoleCategory(jsArgs.optString("role_category"));
                roleInfo.setRoleID(jsArgs.optString("roleid"));
                roleInfo.setRoleLevel(jsArgs.optInt("role_level"));
                roleInfo.setRoleName(jsArgs.optString("rolename"));
                roleInfo.setServerID(jsArgs.optInt("serverid"));
                roleInfo.setServerName(jsArgs.optString("servername"));
                roleInfo.setVipLevel(jsArgs.optInt("vip_level"));
                // The submitData key selects the data type, so one method covers each kind of role
                // report.
                roleInfo.setDataType(jsArgs.optInt("submitData"));
                doSubmitGameRoleInfo(roleInfo);

                // Reached only when the SDK call did not throw, so a failed submit leaves
                // isInTheGame unchanged.
                isInTheGame = true;
            }
        }
        catch (Exception e) {
            JyLog.e(e.getMessage(), e);
        }
    }

    public static void showUserCenter(final String strJsonArgs) {
        try {
            if (isUseFusionSdk()) {
                FusionSDK.getInstance().showUserCenter(_activity,true);
            }
        }
        catch (Exception e) {
            JyLog.e(e.getMessage(), e);
        }
    }

    public static void showFloatView(final String strJsonArgs) {
        if (isUseFusionSdk()) {
            // Posts to the main looper Handler from initCreate; if initCreate has not run,
            // mHandler is null and this throws outside the try block.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(strJsonArgs);

                        String strIsShow = json.optString("is_show");
                        // Boolean.parseBoolean gives true only for "true" in any letter case; a
                        // missing is_show key gives "" and hides the view.
                        doShowFloatView(Boolean.parseBoolean(strIsShow));
                    }
                    catch (Exception e) {
                        JyLog.e(e.getMessage(), e);
                    }
                }
            });
        }
    }

    /**
     * Returns a string, not a boolean. "isSdkInitSucc" is reported as supported without asking the
     * SDK; any other name is forwarded to FusionSDK.isSupportMethod.
     */
    public static String isSupportMethod(String strJsonArgs) {
        String isSupport;
        if ("isSdkInitSucc".equals(strJsonArgs)) {
            isSupport = "true";
        } else {
            isSupport = String.valueOf(FusionSDK.getInstance().isSupportMethod(strJsonArgs));
        }
        return isSupport;
    }

    /**
     * Returns an empty string for any function name and arguments.
     */
    public static String callFunction(String funcName, String strJsonArgs) {
        return "";
    }

    /**
     * Returns an empty string for any arguments.
     */
    public static String getExtrasConfig(String strJsonArgs) {
        return "";
    }

    private static void doInitSDK(FsInitParams initParams) {
        // Gives the SDK a FusionSdkListener built on the same activity to receive its callbacks.
        FusionSDK.getInstance().init(_activity, initParams, new FusionSdkListener(_activity));
    }

    private static void doLogin(String platformName) {
        FusionSDK.getInstance().login(_activity, platformName);
    }

    private static void doLogout() {
        FusionSDK.getInstance().logout(_activity);
    }

    private static void doPay(Activity activity,FsPayParams payParams, GameRoleInfo roleInfo) {
        FusionSDK.getInstance().pay(activity,payParams, roleInfo);
    }

    private static void doSubmitGameRoleInfo(GameRoleInfo roleInfo) {
        FusionSDK.getInstance().submitGameRoleInfo(_activity,roleInfo);
    }

    private static void doShowFloatView(boolean isShow) {
        FusionSDK.getInstance().showFloatView(_activity,isShow);
    }


    /**
     * Returns an empty string if the lookup throws, for example when _activity is null or the
     * phone-state permission is missing.
     */
    public static String getPhoneIMEI(){
        String s="";
        try{
            s= getPhoneIMEI(_activity);
        }catch(Exception ex){
        }

        return s;
    }


    /**
     * Only "info", "warning" and "error" are logged; any other type prints nothing, and a null
     * type throws a NullPointerException.
     */
    public static void showLog(String type, String tag, String msg){

        if(type.equals("info")){
            Log.i(tag, msg);
        }else if(type.equals("warning")){
            Log.w(tag,msg);
        }else if(type.equals("error")){
            Log.e(tag,msg);
        }
    }

    private static String getPhoneIMEI(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null, and this method returns that value as is.
        return mTelephonyManager.getDeviceId();
    }

}
