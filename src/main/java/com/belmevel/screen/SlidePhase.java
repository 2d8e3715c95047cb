/*
 * Door phases, in order: closing over the old screen, fully closed, and opening onto the new one.
 */
package com.belmevel.screen;

public enum SlidePhase {
	InOld,
	InMiddle,
	InNew,
}
