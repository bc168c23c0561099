/*
 * Keeps one parsed copy of the asset for the process. load must run before the getters: while
 * nothing is loaded, getSdkName returns null and getSdkParam and getApiUrl return "", and only
 * getPlatformTag loads on its own. A missing or malformed asset is logged and replaced by an empty
 * object, so later lookups give those same fallbacks instead of failing.
 */
package com.oblelio.fusionsdk.helper;

import android.content.Context;

import com.oblelio.fusionsdk.util.JyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The asset fssdk_config (JSON): "platform_tag", "sdk_name" (the adapter SDK{name}Adapter),
 * "sdk_params" for the channel SDK, and "api_url", the fusion pay server.
 */
public class FusionConfigHelper {
    private static final FusionConfigHelper instance = new FusionConfigHelper();
    private JSONObject config;

    public static FusionConfigHelper getInstance() {
        return instance;
    }

    /**
     * Reads the asset once; later calls keep what was read.
     */
    public synchronized void load(Context context) {
        if (config != null) {
            return;
        }
        try (InputStream in = context.getAssets().open("fssdk_config")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies the asset in 1 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 only after all chunks are joined, so a multi-byte
            // character split across two chunks stays intact.
            config = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            JyLog.e("fssdk_config unreadable", e);
            // An empty object marks loading as done, so a broken asset is not read again on every
            // call.
            config = new JSONObject();
        }
    }

    public String getPlatformTag(Context context) {
        load(context);
        return config.optString("platform_tag", null);
    }

    public String getSdkName() {
        return config == null ? null : config.optString("sdk_name", null);
    }

    public String getSdkParam(String key) {
        JSONObject params = config == null ? null : config.optJSONObject("sdk_params");
        // A key missing from sdk_params also gives "", because optString defaults to the empty
        // string.
        return params == null ? "" : params.optString(key);
    }

    public String getApiUrl() {
        return config == null ? "" : config.optString("api_url");
    }
}
