package com.belmevel.light.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;
import com.belmevel.crypto.DesDecryptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class EncryptedLevelLoader implements LevelLoader {
	/**
	 * Returns the specified encrypted data after decrypting it.
	 * 
	 * @param data
	 *            - the encrypted data to be decrypted
	 * @return - the specified encrypted data after decrypting it
	 */
	private static byte[] decrypt(byte[] data) {
		// Any decryption failure is turned into a null result instead of an exception.
		byte[] bytes = null;
		try {
			bytes = DesDecryptor.decrypt(data, "LEVEL_KEY_PLACEHOLDER");
		} catch (Exception e) {
			bytes = null;
		}
		return bytes;
	}

	@Override
	public OrderedMap load(String path) {
		byte[] bytes = decrypt(Gdx.files.internal(path).readBytes());
		OrderedMap json = null;
		ByteArrayInputStream fin = null;
		try {
			// A null byte array from decrypt makes this constructor throw NullPointerException.
			fin = new ByteArrayInputStream(bytes);
			json = new Json().fromJson(OrderedMap.class, fin);
		} finally {
			if (fin != null) {
				try {
					// A close failure is only printed; the parsed result is still returned.
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return json;
	}
}
