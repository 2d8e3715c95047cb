/*
 * Cell with a period string, where an empty period becomes "0"; toString gives "[1,2,period=0123]"
 * for row 1, column 2, period "0123".
 */
package com.belmevel.level;

public final class TimedCell extends Cell {
	public TimedCell(int row, int column, String period) {
		super(row, column);
		// A null period throws NullPointerException here.
		if (period.length() > 0) {
			this.period = period;
		} else {
			this.period = "0";
		}
	}

	public final String period;

	@Override
	public final String toString() {
		return String.format("[%d,%d,period=%s]", row, column,
				period);
	}
}
