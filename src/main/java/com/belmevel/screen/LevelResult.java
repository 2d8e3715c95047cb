/*
 * Outcome of a level: a loss, a win, or the win that leads to the final prize screen rather than
 * the next level.
 */
package com.belmevel.screen;

public enum LevelResult {

	Lose, Win, FinalWin;

}
