package com.belmevel.level;

/**
 * Where a decal is drawn and how many cells it covers.
 */
public final class DecalInfo {
	/**
	 * The values are stored as given, and nothing checks their range.
	 */
	public final int row, column, width, height;

	public DecalInfo(int row, int column, int width, int height) {
		this.row = row;
		this.column = column;
		this.width = width;
		this.height = height;
	}
}
