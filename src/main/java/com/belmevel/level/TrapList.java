/*
 * Parses the optional "traps" tag, an array of traps where each trap is an array of [row, column]
 * pairs, into a list of Cell lists. parse returns null when the tag is absent.
 */
package com.belmevel.level;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;

import java.util.LinkedList;
import java.util.List;

public final class TrapList {
	private TrapList() {}

	public final List traps = new LinkedList();

	public static TrapList parse(OrderedMap jsonLevel) {
		TrapList trapList = null;
		if (jsonLevel.containsKey("traps")) {
			trapList = new TrapList();
			
			for (Array trapsNode : (Iterable<Array>) (Array) jsonLevel.get("traps")) {
				List trap = new LinkedList();
				for (Array cellNode : (Iterable<Array>) trapsNode) {
					// Index 0 of each pair is the row and index 1 is the column.
					trap.add(new Cell(Integer.parseInt(cellNode
							.get(0).toString()), Integer.parseInt(cellNode
							.get(1).toString())));
				}
				trapList.traps.add(trap);
			}
		}
		return trapList;
	}
}
