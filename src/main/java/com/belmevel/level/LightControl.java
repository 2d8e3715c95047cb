/*
 * Reads the optional "light_control" tag of a parsed JSON level into a count of required items and
 * the position of its "set" cell. parse returns null when the tag is missing. Otherwise
 * "item_required" and the set's "row" and "column" go through toString and Integer.parseInt, so a
 * non-integer text throws NumberFormatException, and a missing "set" or missing value throws
 * NullPointerException.
 */
package com.belmevel.level;

import com.badlogic.gdx.utils.OrderedMap;

public final class LightControl {
	private LightControl(int itemsRequired, int row, int column) {
		this.itemsRequired = itemsRequired;
		this.row = row;
		this.column = column;
	}

	public final int itemsRequired;
	public final int row;
	public final int column;

	public static LightControl parse(OrderedMap jsonLevel) {
		LightControl control = null;
		if (jsonLevel.containsKey("light_control")) {
			OrderedMap info = (OrderedMap) jsonLevel
					.get("light_control");
			// read how many items are required to turn on the light
			int itemsRequired = Integer.parseInt(info.get("item_required")
					.toString());
			OrderedMap set = (OrderedMap) info.get("set");
			int row = Integer.parseInt(set.get("row").toString());
			int column = Integer.parseInt(set.get("column").toString());
			control = new LightControl(itemsRequired, row, column);
		}
		return control;
	}
}
