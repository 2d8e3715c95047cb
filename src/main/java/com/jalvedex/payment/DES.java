// DES encryption of the card details sent to the ShenZhouFu card payment service.
package com.jalvedex.payment;

import com.jalvedex.support.Base64Util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {
	/**
	 * DES/ECB/PKCS5Padding of the UTF-8 text under the key's first 8 bytes, as Base64.
	 */
	public static String encode(String plain, String key) throws Exception {
		// DESKeySpec uses only the first 8 bytes of the UTF-8 key. It throws InvalidKeyException
		// when the key is shorter.
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(key.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		// Padding fills to whole 8-byte blocks, e.g. 5 bytes of text become 8.
		return Base64Util.encode(cipher.doFinal(plain.getBytes("UTF-8")));
	}
}
