package com.oblelio.fusionsdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding over Base64, as the fusion pay server sends an encrypted pay_args.
 */
public class CryptAES {

    /**
     * The clear text, or null when content was not made with key.
     */
    public static String AES_Decrypt(String key, String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 long. Any other length fails here, and
            // the method returns null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            // A wrong key usually shows up as a padding error in doFinal, which also ends in null.
            return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            JyLog.e("AES_Decrypt failed", e);
            return null;
        }
    }
}
