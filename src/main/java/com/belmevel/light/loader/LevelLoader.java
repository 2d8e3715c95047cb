package com.belmevel.light.loader;

import com.badlogic.gdx.utils.u;

/**
 * Reads a level description from the given path.
 */
public interface LevelLoader {
	u load(String path);
}
