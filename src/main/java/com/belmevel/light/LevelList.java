package com.belmevel.light;

import com.badlogic.gdx.utils.a_2;
import com.badlogic.gdx.utils.h;
import com.badlogic.gdx.utils.u;
import com.belmevel.crypto.DesDecryptor;

import java.io.ByteArrayInputStream;

public final class LevelList {
	/**
	 * list of level file names
	 */
	public final String[] levels;
	
	public LevelList(String filename) {
		try {	
			// The handle is created here and again inside loadLevelFile.
			com.badlogic.gdx.Gdx.files.a(filename);
			
			// When loading fails, loadLevelFile returns null, and the resulting exception ends up
			// as the RuntimeException below.
			a_2 dictionary = (a_2)loadLevelFile(filename).a("levels");
			levels = new String[dictionary.b];
			for (int i = 0; i < dictionary.b; i++) {
				this.levels[i] = ((String)dictionary.a(i)).toString();
			}
		} catch (Exception e) {
			throw new RuntimeException("Cannot initialize levels");
		}
	}
	
	private static final u loadLevelFile(String filename) {
		final byte[] bf = com.badlogic.gdx.Gdx.files.a(filename).i();
		
		u dictionary = null;
		try {						
			// The level list is decrypted before it is parsed.
			byte[] plain = DesDecryptor.decrypt(bf, "LEVEL_KEY_PLACEHOLDER");
			
			dictionary = (u)new h().a(u.class, new ByteArrayInputStream(plain));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dictionary;
	}	
}
