package com.ixrivik.wobrowser.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values sent to the browser's servers: AES with the caller's 16-character key, as
 * Base64 text.
 */
public final class CipherUtils {

    private CipherUtils() {
    }

    /** The encrypted text, or "" when data is null or the key is unusable. */
    public static String encrypt(String data, String key) {
        if (data == null || key == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
