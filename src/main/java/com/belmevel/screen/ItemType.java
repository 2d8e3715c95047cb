/*
 * Unlockable items; GameScreen maps them to button ids 101, 102 and 103.
 */
package com.belmevel.screen;

public enum ItemType {

	Emitter, NightGlass, Box;
}
