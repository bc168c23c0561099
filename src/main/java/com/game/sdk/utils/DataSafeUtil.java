package com.game.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Request signing. Every request carries this process's random code; the api token binds an
 * action, the second it is made and the code to the client key; params_key signs the request's
 * parameter string with the client key. Both are lower-case MD5 hex.
 */
public class DataSafeUtil {

    /**
     * Always six digits, from 100000 to 999999, drawn once per process, so every token of one run
     * carries the same code.
     */
    public static final int code = 100000 + new SecureRandom().nextInt(900000);

    public static String getApiToken(String action, long timeMillis, String clientKey) {
        // Seconds, not milliseconds: 1700000000123 ms gives "1700000000". The parts join without
        // separators, e.g. action + "1700000000" + "123456" + key.
        return md5(action + (timeMillis / 1000) + code + clientKey);
    }

    public static String getIdentifyKey(String paramsString, String clientKey) {
        return md5(paramsString + clientKey);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff gives 0 to 255, so the byte -1 prints "ff"; the 16 digest bytes make 32
                // hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
