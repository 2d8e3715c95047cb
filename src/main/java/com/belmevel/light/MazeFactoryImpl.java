/*
 * Builds each maze by loading the named level file through a new EncryptedLevelLoader and wrapping
 * the resulting dictionary in a MazeBoard.
 */
package com.belmevel.light;

import com.badlogic.gdx.utils.OrderedMap;
import com.belmevel.light.loader.EncryptedLevelLoader;
import com.belmevel.light.loader.LevelLoader;

final class MazeFactoryImpl implements MazeFactory {
	
	public final Maze create(String filename) {
		LevelLoader lld = new EncryptedLevelLoader(); // use encrypted level loader.
		OrderedMap data = lld.load(filename);
		return new MazeBoard(data, (byte) 0);
	}
}
