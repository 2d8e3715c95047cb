/*
 * Decrypts a byte array with DES using a key built from a string; one static method does the work,
 * and every JCE failure reaches the caller as a checked exception.
 */
package com.belmevel.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesDecryptor {
	
	public static byte[] decrypt(byte[] data, String key) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");	
		byte[] keyRaw = key.getBytes();
		// DESKeySpec uses the first 8 bytes of keyRaw and throws InvalidKeyException when fewer
		// are given, so the string must encode to at least 8 bytes.
		SecretKey sKey = keyFactory.generateSecret(new DESKeySpec(keyRaw));
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, sKey);
		return cipher.doFinal(data);
	}
	
}
