/*
 * Saves the SDK's init flag in the private preferences file config, and apply writes it to disk in
 * the background.
 */
package com.game.sdk.utils;

import android.content.Context;

/**
 * The SDK's saved settings.
 */
public class PreferencesUtils {
    private static final String PREFS = "config";

    public static void saveInitedStatus(boolean inited, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("inited", inited).apply();
    }
}
