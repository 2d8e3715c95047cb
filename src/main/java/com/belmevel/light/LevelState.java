package com.belmevel.light;

/**
 * Play states of a level, including the activation phases set by the animations.
 */
public enum LevelState {
	LevelStandBy,
	LevelRunning,
	LevelWin,
	LevelLosing,
	LevelLose,
	LevelComplete, 					// the level is solved entirely
	LevelActivating,
	LevelDeactivating,
	LevelDeactivated
}
