package com.belmevel.level;

import com.badlogic.gdx.utils.a_2;
import com.badlogic.gdx.utils.u;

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
	public static PalaceControl parse(u jsonLevel) {
		PalaceControl control = null;
		if (jsonLevel.c("palace_control")) {
			u info = (u) jsonLevel
					.a("palace_control");
			u gate = (u) info.a("gate");
			int row = Integer.parseInt(gate.a("row").toString());
			int column = Integer.parseInt(gate.a("column").toString());
			String perm = gate.a("perm").toString();
			control = new PalaceControl(perm, row, column);
			a_2 set = (a_2) info.a("set");
			// Every entry of set must have row, column and status, otherwise parsing throws.
			for (int i = 0; i < set.b; ++i) {
				u node = (u) set.a(i);
				row = Integer.parseInt(node.a("row").toString());
				column = Integer.parseInt(node.a("column").toString());
				int status = Integer.parseInt(node.a("status").toString());
				control.cells.add(new StatusCell(row, column, status));
			}
		}
		return control;
	}
}
