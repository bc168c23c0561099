/*
 * Logs each message at debug level under one tag, and a null message prints as null.
 */
package com.game.sdk.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "TQSDK";

    public static void msg(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
