package com.game.sdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the channel that a packer wrote into the installed APK as a META-INF entry.
 */
public class ChannelUtil {

    /**
     * The first line of the APK entry at path, or "" when the APK has none.
     */
    public static String getChannel(Context context, String path) {
        // sourceDir is the installed APK file, where the channel entry is read from.
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return "";
        }
        // Closing the ZipFile also ends the entry stream, and any read failure gives "" just like
        // a missing entry.
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry(path);
            if (entry == null) {
                return "";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(zip.getInputStream(entry), "UTF-8"));
            String line = reader.readLine();
            // Only the first line counts, trimmed of spaces and line ends; an empty entry gives
            // "".
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }
}
