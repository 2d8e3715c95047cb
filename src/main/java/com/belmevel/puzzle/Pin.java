package com.belmevel.puzzle;

/**
 * A pin of the sliding puzzle; color 0 is an empty slot.
 */
final class Pin {
	final int row;
	final int column;
	/**
	 * Only the colour changes. The constructor's status becomes the starting colour.
	 */
	int color;

	Pin(int row, int column, int status) {
		this.row = row;
		this.column = column;
		this.color = status;
	}
}
