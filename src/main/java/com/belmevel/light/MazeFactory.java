/*
 * Creates the Maze for a level file name.
 */
package com.belmevel.light;

public interface MazeFactory {
	Maze create(String levelName);
}
