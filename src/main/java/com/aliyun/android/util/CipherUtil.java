package com.aliyun.android.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts object content stored encrypted. The object's x-oss-meta-encrypt value names the
 * algorithm.
 */
public class CipherUtil {

	public enum CipherAlgorithm {
		AES
		,DES;
	}

	public static byte[] decrypt(byte[] data, byte[] key, CipherAlgorithm algorithm) throws Exception {
		Cipher cipher = Cipher.getInstance(algorithm.name());
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm.name()));
		return cipher.doFinal(data);
	}
}
