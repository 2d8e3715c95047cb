/*
 * Reads an encrypted JSON level index and keeps the file names listed under its "levels" key, in
 * file order. Any failure while loading or converting ends construction with a RuntimeException.
 */
package com.belmevel.light;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;
import com.belmevel.crypto.DesDecryptor;

import java.io.ByteArrayInputStream;

public final class LevelList {
	/**
	 * list of level file names
	 */
	public final String[] levels;
	
	public LevelList(String filename) {
		try {	
			com.badlogic.gdx.Gdx.files.internal(filename);
			
			// loadLevelFile returns null after a decrypt or parse error, so this get then fails
			// and becomes the RuntimeException below.
			Array dictionary = (Array)loadLevelFile(filename).get("levels");
			levels = new String[dictionary.size];
			for (int i = 0; i < dictionary.size; i++) {
				this.levels[i] = ((String)dictionary.get(i)).toString();
			}
		} catch (Exception e) {
			throw new RuntimeException("Cannot initialize levels");
		}
	}
	
	/**
	 * Reads the whole internal file, decrypts it with DES under a fixed key and parses the plain
	 * bytes as a JSON map. Errors are printed and yield null.
	 */
	private static final OrderedMap loadLevelFile(String filename) {
		final byte[] bf = com.badlogic.gdx.Gdx.files.internal(filename).readBytes();
		
		OrderedMap dictionary = null;
		try {						
			byte[] plain = DesDecryptor.decrypt(bf, "LEVEL_KEY_PLACEHOLDER");
			
			dictionary = (OrderedMap)new Json().fromJson(OrderedMap.class, new ByteArrayInputStream(plain));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dictionary;
	}	
}
