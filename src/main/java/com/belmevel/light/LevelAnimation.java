package com.belmevel.light;

/**
 * One animation step; callers invoke advance once per frame.
 */
interface LevelAnimation {
	/**
	 * Advances to the next frame.
	 */
	void advance();
}
