package com.belmevel.light;

/**
 * One fade step; callers invoke advance once per frame.
 */
interface Fade {
	/**
	 * Advances to the next frame.
	 */
	void advance();
}
