/*
 * Builds a cell from a JSON array [row, column, tag, optional type name]. The type name is
 * lowercased before matching, so "Box" and "BOX" both give TileType.Box. A missing or unknown name
 * leaves TileType.Common. For example, [3, 4, 1, "Emitter"] gives row 3, column 4, tag 1 and
 * TileType.Emitter.
 */
package com.belmevel.level;

import com.badlogic.gdx.utils.Array;
import com.belmevel.g.tile.TileType;

public final class TypedCell extends Cell {
	private TypedCell(int row, int column, int status, TileType type) {
		super(row, column);
		// The constructor's status argument is stored as tag.
		this.tag = status;
		kind = type;
	}

	public final int tag;
	public final TileType kind;

	public static TypedCell parse(Object o) {
		Array s = (Array) o;
		int row = Integer.parseInt(s.get(0).toString());
		int column = Integer.parseInt(s.get(1).toString());
		int tag = Integer.parseInt(s.get(2).toString());
		TileType type = TileType.Common;
		if (s.size > 3) {
			String typeText = s.get(3).toString().toLowerCase();
			if ( typeText.equals("nightglass") )
				type = TileType.NightGlass;
			else if ( typeText.equals("emitter") )
				type = TileType.Emitter;
			else if ( typeText.equals("box") )
				type = TileType.Box;
			else if ( typeText.equals("accesscontroller") )
				type = TileType.AccessController;
			else if ( typeText.equals("star") )
				type = TileType.Star;
		}
		return new TypedCell(row, column, tag, type);
	}
}
