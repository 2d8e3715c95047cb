/*
 * Cell with an integer status fixed at construction; PalaceControl builds its cells from this
 * type.
 */
package com.belmevel.level;

public final class StatusCell extends Cell {
	public StatusCell(int row, int column, int status) {
		super(row, column);

		this.status = status;
	}

	public final int status;
}
