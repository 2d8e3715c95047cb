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

	/**
	 * Returns null when palace_control is absent.
	 */
	public static PalaceControl parse(OrderedMap jsonLevel) {
		PalaceControl control = null;
		if (jsonLevel.c("palace_control")) {
			OrderedMap info = (OrderedMap) jsonLevel
					.a("palace_control");
			OrderedMap gate = (OrderedMap) info.a("gate");
			int row = Integer.parseInt(gate.a("row").toString());
			int column = Integer.parseInt(gate.a("column").toString());
			String perm = gate.a("perm").toString();
			control = new PalaceControl(perm, row, column);
			Array set = (Array) info.a("set");
			// Every entry of set must have row, column and status, otherwise parsing throws.
			for (int i = 0; i < set.b; ++i) {
				OrderedMap node = (OrderedMap) set.a(i);
				row = Integer.parseInt(node.a("row").toString());
				column = Integer.parseInt(node.a("column").toString());
				int status = Integer.parseInt(node.a("status").toString());
				control.cells.add(new StatusCell(row, column, status));
			}
		}
		return control;
	}
}
