/*
 * Immutable pair of width and height values, fixed at construction.
 */
package com.belmevel.level;

public final class Dimensions {
	public Dimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}

	private final int width;
	private final int height;
}
