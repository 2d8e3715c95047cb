/*
 * Reads the optional "palace_control" tag of a parsed JSON level: a gate with a position and a
 * permission string, plus a "set" array of cells. The array's cells are collected into cells as
 * StatusCell objects, in array order. parse returns null when the tag is absent, so callers must
 * check.
 */
package com.belmevel.level;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;

import java.util.LinkedList;
import java.util.List;

public final class PalaceControl {
	private PalaceControl(String permission, int row, int column) {
		this.row = row;
		this.column = column;
		this.permission = permission;
	}

	public final List cells = new LinkedList();
	public final int row;
	public final int column;
	public final String permission;

	public static PalaceControl parse(OrderedMap jsonLevel) {
		PalaceControl control = null;
		if (jsonLevel.containsKey("palace_control")) {
			OrderedMap info = (OrderedMap) jsonLevel
					.get("palace_control");
			OrderedMap gate = (OrderedMap) info.get("gate");
			int row = Integer.parseInt(gate.get("row").toString());
			int column = Integer.parseInt(gate.get("column").toString());
			String perm = gate.get("perm").toString();
			control = new PalaceControl(perm, row, column);
			// When the tag is present, "set" must be present too; each element is an object with
			// "row", "column" and "status".
			Array set = (Array) info.get("set");
			for (int i = 0; i < set.size; ++i) {
				OrderedMap node = (OrderedMap) set.get(i);
				// Reusing the row and column locals does not change the gate fields, which were
				// already passed to the constructor.
				row = Integer.parseInt(node.get("row").toString());
				column = Integer.parseInt(node.get("column").toString());
				int status = Integer.parseInt(node.get("status").toString());
				control.cells.add(new StatusCell(row, column, status));
			}
		}
		return control;
	}
}
