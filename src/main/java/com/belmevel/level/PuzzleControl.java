/*
 * parse returns null when the level has no "puzzle_control" tag. Otherwise the "gate" and "set"
 * objects must both exist, and each must have "row" and "column" values whose text parses as an
 * integer; any other input throws.
 */
package com.belmevel.level;

import com.badlogic.gdx.utils.OrderedMap;

/***
 * The puzzle control of a level: the position of its gate and of its
 * set cell, read from the "puzzle_control" tag.
 * 
 *
 */
public final class PuzzleControl {
	/**
	 * Arguments come in the order gate row, gate column, set row, set column, the same order parse
	 * passes them.
	 */
	private PuzzleControl(int gateRow, int gateColumn, int row, int column) {
		this.gateRow = gateRow;
		this.gateColumn = gateColumn;
		setRow = row;
		setColumn = column;
	}

	public final int gateRow, gateColumn;
	public final int setRow, setColumn;

	public static PuzzleControl parse(OrderedMap jsonLevel) {
		PuzzleControl control = null;
		if (jsonLevel.containsKey("puzzle_control")) {
			OrderedMap info = (OrderedMap) jsonLevel
					.get("puzzle_control");
			OrderedMap gate = (OrderedMap) info.get("gate");
			int gateRow = Integer.parseInt(gate.get("row").toString());
			int gateColumn = Integer.parseInt(gate.get("column").toString());
			OrderedMap set = (OrderedMap) info.get("set");
			int setRow = Integer.parseInt(set.get("row").toString());
			int setColumn = Integer.parseInt(set.get("column").toString());
			control = new PuzzleControl(gateRow, gateColumn, setRow, setColumn);
		}
		return control;
	}
}
