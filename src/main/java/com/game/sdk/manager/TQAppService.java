/*
 * Android service that also holds SDK-wide state in public static fields (login flag, user and
 * role data, balances, device message, key material), which other classes read and write directly.
 * startService asks ActivityManager whether an instance of this class is already running and
 * starts one only if not. Each start command puts the service in the foreground with a
 * notification and returns START_STICKY. setScreenOrientation applies the shared isPortrait flag
 * to an activity.
 */
package com.game.sdk.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;

import com.game.sdk.bean.SdkChannelMessage;
import com.game.sdk.bean.SdkDeviceMsg;
import com.game.sdk.bean.SdkGameAnnouncementBean;
import com.game.sdk.bean.SdkResponseInitBean;
import com.game.sdk.bean.SdkUserInfo;
import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.module.interfaceimpl.OnLoginOutListener;

import java.util.ArrayList;
import java.util.List;

public class TQAppService extends Service {
    /**
     * Only the value 1 gives portrait in setScreenOrientation; 0 and any other value give
     * landscape.
     */
    public static int isPortrait = 0;//屏幕横竖，1：竖，0：横
    public static boolean isFloatActivityShow = false; //浮动窗口activity是否显示
    public static boolean isShowFloatView = false; //是否显示浮动图标
    public static boolean isShowLogout = true; //是否显示注销
    public static int ttbrate = 1;//代金券比例
    public static String ptb_count = "0";//平台葫芦
    public static String appid;
    public static String prob_count = "0";//平台金豆
    public static String gameid;
    public static Bitmap avatarBitmap;
    public static SdkUserInfo userinfo; // SdkUserInfo对象
    public static SdkDeviceMsg dm;
    public static String clientKey;//客户端秘钥
    public static String clientId;//客户端id
    public static String server_id;
    public static String role_id;
    public static String role_name;
    public static String server_name;
    public static String main_reBate = "0";//代金券
    public static List<SdkChannelMessage> channels;
    public static SdkGameAnnouncementBean gameAnnouncementBean;
    public static int sdkversion = 1;
    public static String version = "1";
    public static String agentName;
    public static int android_ApiLevel = 0;
    public static boolean isLogin = false;
    public static OnLoginOutListener onLoginOutListener;
    public static String saveUserSeed;
    public static String smsType;//验证码类型
    public static String smsVCode;//验证码
    public static SdkResponseInitBean sdkResponseInitBean;
    public static String bindPhone = "0"; // 绑定手机
    public static String recommendUrl = "";
    public static String isSign = "";
    /**
     * Starts as an empty list rather than null, unlike channels, which stays null until assigned.
     */
    public static List<String> channelType = new ArrayList<>();
    public static String packagename = "";
    public static String userIp = "";
    public static String city_id = "";//城市id
    static DesDeclaration desDeclaration;
    public static byte[] keyValue;
    public static char[] k;
    public static byte[] iv;
    private static Context mContext;



    /**
     * Builds a notification whose content intent wraps an empty Intent and passes it to
     * startForeground. Notification.Builder.build needs API 16, which is why this method and
     * onStartCommand carry the JELLY_BEAN annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void handCommand() {
        Intent intent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(contentIntent);
        startForeground(0, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, so it is only ever started through
        // startService.
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so each repeated start calls startForeground again.
        handCommand();
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which this method never reads.
        return START_STICKY;
    }

    /**
     * Gets its answer by comparing the fully qualified class name of each running service with
     * this class's name and stopping at the first match. A null or empty list gives false.
     */
    public static boolean isServiceRunning(Context context) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(TQAppService.class.getName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static void setScreenOrientation(Activity activity) {
        if (TQAppService.isPortrait == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * The running check means repeated calls start the service only once. mContext is updated only
     * when a new start happens, so later calls with another context leave it unchanged.
     */
    public static void startService(Context context) {
        if (!TQAppService.isServiceRunning(context)) {
            mContext = context;
            Intent i = new Intent(context, TQAppService.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(i);
        }
    }


}
