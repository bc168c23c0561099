package com.game.sdk.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the files the SDK saves (the last user, the agent). The key is the first 16 bytes of
 * the SHA-256 of the seed; the text is Base64.
 */
public class AESUtils {

    /**
     * "" when it fails.
     */
    public static String encrypt(String seed, String cleartext) {
        try {
            // Any exception, such as one from a null cleartext, ends in "".
            byte[] result = cipher(Cipher.ENCRYPT_MODE, seed).doFinal(cleartext.getBytes("UTF-8"));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.msg("AESUtils.encrypt: " + e);
            return "";
        }
    }

    /**
     * "" when the text was not made with this seed.
     */
    public static String decrypt(String seed, String encrypted) {
        try {
            byte[] result = cipher(Cipher.DECRYPT_MODE, seed).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(result, "UTF-8");
        } catch (Exception e) {
            Logger.msg("AESUtils.decrypt: " + e);
            return "";
        }
    }

    private static Cipher cipher(int mode, String seed) throws Exception {
        // The key is 16 bytes, so AES-128. A null seed becomes the text "null" and gives that
        // seed's key.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(String.valueOf(seed).getBytes("UTF-8")), 16);
        // ECB takes no IV, so the same seed and text always give the same output.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
