/*
 * Immutable tile position and texture index, read from a map's "r", "c" and "tex" values. parse
 * converts each value's string form to int, so a non-numeric value throws NumberFormatException.
 */
package com.belmevel.light;

import com.badlogic.gdx.utils.OrderedMap;

public final class TileRef {
	public final int row, col, texture;

	private TileRef(final int row, final int col, final int texture) {
		this.row = row;
		this.col = col;
		this.texture = texture;
	}

	public final static TileRef parse(final OrderedMap root) {
		final int row = Integer.parseInt(root.get("r").toString());
		final int col = Integer.parseInt(root.get("c").toString());
		final int texture = Integer.parseInt(root.get("tex").toString());

		return new TileRef(row, col, texture);
	}
}
