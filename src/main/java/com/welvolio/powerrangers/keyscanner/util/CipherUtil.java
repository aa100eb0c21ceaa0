package com.welvolio.powerrangers.keyscanner.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 動画URLリストの暗号解除。The list comes from the publisher server encrypted with AES in CBC mode
 * under the key and IV below.
 */
public final class CipherUtil {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final byte[] KEY = "prcs-movie-list!".getBytes();
	private static final byte[] IV = "prcs-list-iv-01!".getBytes();

	/**
	 * @return the plain bytes, or an empty array when the data cannot be decrypted
	 */
	public static byte[] executeDecrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return new byte[0];
		}
	}

	private CipherUtil() {}
}
