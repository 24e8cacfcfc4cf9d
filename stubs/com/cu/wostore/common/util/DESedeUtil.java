// Stand-in for the store SDK's 3DES helper: encrypts with javax.crypto under the key the caller gives.
package com.cu.wostore.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Triple DES (ECB, PKCS5 padding) with the key's UTF-8 bytes zero-padded or cut to 24 bytes; text is UTF-8, cipher text Base64. */
public final class DESedeUtil {
    private DESedeUtil() {
    }

    public static String encrypt(String data, String key) throws Exception {
        return Base64.getEncoder().encodeToString(
                cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede"));
        return cipher;
    }
}
