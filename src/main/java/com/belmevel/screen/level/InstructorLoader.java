package com.belmevel.screen.level;

import com.belmevel.light.LevelList;

/**
 * Loads the list of level files once at start; each level is built from it.
 */
public final class InstructorLoader {
	public static final String LEVEL_LIST = "data/res/level/levellist.dat";

	public static LevelList levels;

	/**
	 * Each call reads the list again and replaces levels. Until the first call, levels is null.
	 */
	public static LevelList loadLevels() {
		levels = new LevelList(LEVEL_LIST);
		return levels;
	}
}
