package com.game.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.game.sdk.manager.TQAppService;
import com.game.sdk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkImpl {

    /**
     * False, after telling the user, when the device has no connected network.
     */
    public static boolean isNetWorkConnetedToast(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            ToastUtil.getInstance(context, "网络连接不可用，请检查网络").show();
            return false;
        }
        return true;
    }

    /**
     * Adds to a finished, signed request what the signature does not cover: with addVersion the
     * SDK version under "an", with addPackage the game's package under "packagename", each only
     * where the request has none. The flag pair is the one its BaseObserver gets.
     */
    public static void addVersionAndPackage(JSONObject params, boolean addVersion, boolean addPackage) {
        try {
            // A value the request already has is kept, never overwritten.
            if (addVersion && !params.has("an")) {
                // The version is sent as a string.
                params.put("an", TQAppService.sdkversion + "");
            }
            // An empty package name is not sent.
            if (addPackage && !params.has("packagename") && !TQAppService.packagename.isEmpty()) {
                params.put("packagename", TQAppService.packagename);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
