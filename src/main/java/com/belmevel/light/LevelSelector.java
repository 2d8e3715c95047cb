/*
 * Holds the level file names and the maze for the current level, which setLevel rebuilds through
 * the shared MazeBoard factory.
 */
package com.belmevel.light;

public final class LevelSelector {
	private int level;
	private final String[] levels;
	
	public Maze maze;
	
	/**
	 * @param levelList the list of level file names
	 */
	public LevelSelector(LevelList levelList) {
		levels = levelList.levels.clone();
		
		setLevel(1);
	}

	public final int getLevel() {
		return level;
	}
	
	/**
	 * Index 0 is never chosen: any value outside 1 to length - 1 falls back to level 1.
	 */
	public final void setLevel(int level) {
		if (level <= 0 || level >= levels.length)
			level = 1;
		maze = MazeBoard.factory.create(levels[level]);
		this.level = level;
	}
	
	/**
	 * Returns -1 past the last name; with five names, level 4 yields -1.
	 */
	public final int nextLevel() {
		int nextLevel = level + 1;
		if (nextLevel <= 0 || nextLevel >= levels.length)
			return -1;
		else
			return nextLevel;
	}
}
