/*
 * Parses the optional "remote_controls" array of a parsed JSON level. Each entry gives a gate
 * position with a permission string and a "set" array of target cells. Unlike the other control
 * parsers, parse never returns null: a missing tag yields an empty list.
 */
package com.belmevel.level;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;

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

	public static List parse(OrderedMap jsonLevel) {
		List controls = new LinkedList();
		if (jsonLevel.containsKey("remote_controls")) {
			Array controlsTag = (Array) jsonLevel
					.get("remote_controls");
			for (OrderedMap nest : (Iterable<OrderedMap>) controlsTag) {
				OrderedMap info = (OrderedMap) nest.get("gate");
				int row = Integer.parseInt(info.get("row").toString());
				int column = Integer.parseInt(info.get("column").toString());
				String perm = info.get("perm").toString();
				RemoteControl control = new RemoteControl(row,
						column, perm);
				// Each entry must have a "set" array; its cells are added to targets in array
				// order.
				Array set = (Array) nest.get("set");
				for (OrderedMap node : (Iterable<OrderedMap>) set) {
					row = Integer.parseInt(node.get("row").toString());
					column = Integer.parseInt(node.get("column").toString());
					control.targets.add(new Cell(row, column));
				}
				// Controls keep the order of the JSON array.
				controls.add(control);
			}
		}
		return controls;
	}
}
