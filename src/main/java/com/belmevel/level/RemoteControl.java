package com.belmevel.level;

import com.badlogic.gdx.utils.a_2;
import com.badlogic.gdx.utils.u;

import java.util.LinkedList;
import java.util.List;

public final class RemoteControl {
	private RemoteControl(int row, int column, String permission) {
		this.row = row;
		this.column = column;
		this.permission = permission;
	}

	public final List targets = new LinkedList();
	public final int row;
	public final int column;
	public final String permission;

	/**
	 * Unlike the other parsers, this returns an empty list, never null, when the tag is absent.
	 */
	public static List parse(u jsonLevel) {
		List controls = new LinkedList();
		if (jsonLevel.c("remote_controls")) {
			a_2 controlsTag = (a_2) jsonLevel
					.a("remote_controls");
			for (u nest : (Iterable<u>) controlsTag) {
				u info = (u) nest.a("gate");
				int row = Integer.parseInt(info.a("row").toString());
				int column = Integer.parseInt(info.a("column").toString());
				String perm = info.a("perm").toString();
				RemoteControl control = new RemoteControl(row,
						column, perm);
				a_2 set = (a_2) nest.a("set");
				// Each gate keeps its own target cells in file order.
				for (u node : (Iterable<u>) set) {
					row = Integer.parseInt(node.a("row").toString());
					column = Integer.parseInt(node.a("column").toString());
					control.targets.add(new Cell(row, column));
				}
				controls.add(control);
			}
		}
		return controls;
	}
}
