package com.belmevel.audio;

import java.util.LinkedList;
import java.util.List;

/**Collects levels from level packs */
public final class Levels
{
	/**
	 * Empty until reload runs, so lookups return defaults before then.
	 */
	private static List packs = new LinkedList();

	public static String getName(int levelIndex)
	{
		// Index 0 is never accepted, so the first pack can never be reached by any of these
		// lookups.
		return (levelIndex > 0 && levelIndex < packs.size()) ?
			((LevelPack)packs.get(levelIndex)).getName() :
			"noname";
	}
	
	/**
	 * Loads levels from datafiles
	 */
	public static void reload()
	{
		packs = LevelPack.loadPacks();
	}
	
	public static int[] getLevelData(int levelIndex)
	{
		// Out of range gives an empty array, not null.
		return levelIndex > 0 && levelIndex < packs.size() ?
				((LevelPack)packs.get(levelIndex)).getLevels() : new int[0];
	}
	
	public static int getOffset(int levelIndex)
	{
		return levelIndex > 0 && levelIndex < packs.size() ?
				((LevelPack)packs.get(levelIndex)).getOffset() : 320;
	}
	
	public static boolean isValidLevel(int levelIndex)
	{
		return levelIndex > 0 && levelIndex < packs.size();
	}
}
