/*
 * Contract for loading the level at a path into a parsed JSON map.
 */
package com.belmevel.light.loader;

import com.badlogic.gdx.utils.OrderedMap;

public interface LevelLoader {
	OrderedMap load(String path);
}
