/*
 * Immutable grid position by row and column; toString gives "[2,5]" for row 2, column 5.
 */
package com.belmevel.level;

public class Cell {
	public Cell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public final int row;
	public final int column;

	@Override
	public String toString() {
		return String.format("[%d,%d]", row, column);
	}
}
