package com.talletia.appstore.common.tool.crypt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Triple DES (ECB, PKCS5 padding) under the caller's key, zero-padded or cut to 24 bytes; the result in Base64. */
public class CryptUtil2 {

	public static String encryptBy3DesAndBase64(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
					Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
