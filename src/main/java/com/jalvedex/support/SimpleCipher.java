// Password-based encryption of the texts exchanged with the game server (PBEWithMD5AndDES from
// the platform's JCE); cipher text travels as Base64.
package com.jalvedex.support;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Not thread-safe: callers hold the instance's lock while encrypting or decrypting.
 */
public final class SimpleCipher {
	private static final String ALGORITHM = "PBEWithMD5AndDES";

	private final Cipher encryptCipher;
	private final Cipher decryptCipher;

	public SimpleCipher(String password, byte[] salt, int iterations) {
		try {
			// The key comes from the password alone. The salt and iteration count go into params,
			// so both ends must use the same password, salt and count.
			SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(
					new PBEKeySpec(password.toCharArray()));
			PBEParameterSpec params = new PBEParameterSpec(salt, iterations);
			// Separate ciphers are used so that encrypting and decrypting never reinitialize each
			// other. Each doFinal resets its cipher to the initialized state, so the pair can be
			// reused.
			encryptCipher = Cipher.getInstance(ALGORITHM);
			encryptCipher.init(Cipher.ENCRYPT_MODE, key, params);
			decryptCipher = Cipher.getInstance(ALGORITHM);
			decryptCipher.init(Cipher.DECRYPT_MODE, key, params);
		} catch (GeneralSecurityException e) {
			// When the platform lacks the algorithm, nothing here can work, so construction fails.
			throw new IllegalStateException(e);
		}
	}

	/** The UTF-8 bytes of the text, encrypted, as Base64. */
	public String encrypt(String text) {
		try {
			return Base64Util.encode(encryptCipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The text that encrypt gave this Base64 for. A text that is not such cipher text (plain
	 * content from the server) comes back unchanged.
	 */
	public String decrypt(String text) {
		try {
			return new String(decryptCipher.doFinal(Base64Util.decode(text)), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			return text;
		}
	}
}
