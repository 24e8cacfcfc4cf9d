// Stand-in for the proxy-info cipher (decrypting side): 3DES decryption with javax.crypto under the key the caller gives.
package com.cipher.crypto.text.codec;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Triple DES (ECB, PKCS5 padding) with the key's UTF-8 bytes zero-padded or cut to 24 bytes; text is UTF-8, cipher text Base64. */
public final class ProxyInfoCipher {
    private ProxyInfoCipher() {
    }

    public static String decrypt(String data, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(data)),
                StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede"));
        return cipher;
    }
}
