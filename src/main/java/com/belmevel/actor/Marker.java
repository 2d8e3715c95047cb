/*
 * Built only through four factories, each fixing the type code: at gives 1 with a cell, ofDepth 3
 * with a depth, blank 4 and wall 5, the last three at column and row -1.
 */
package com.belmevel.actor;

public final class Marker {
	public final int col;
	public final int row;
	public final int depth;
	public final int type;
	public int remaining;

	private Marker(int value) {
		this.col = -1;
		this.row = -1;
		this.depth = value;
		this.type = 3;
		// Only ofDepth starts remaining at the depth; every other marker starts it at 0.
		this.remaining = depth;
	}

	private Marker(int col, int row, int type) {
		this.col = col;
		this.row = row;
		this.type = type;
		this.depth = 0;
	}

	public static Marker blank() {
		return new Marker(-1, -1, 4);
	}

	public static Marker ofDepth(final int value) {
		return new Marker(value);
	}

	public static Marker at(int column, int row) {
		return new Marker(column, row, 1);
	}

	public static Marker wall() {
		return new Marker(-1, -1, 5);
	}
}
