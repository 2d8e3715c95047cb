// Stand-in for the engine's texture region.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public final class TextureRegion {
	public final Texture texture;
	private final int width, height;
	private boolean flipX;

	/**
	 * x and y are ignored here; libGDX sets the region's texture coordinates from them.
	 */
	public TextureRegion(Texture texture, int x, int y, int width, int height) {
		this.texture = texture;
		this.width = width;
		this.height = height;
	}

	/** Mirrors it horizontally. */
	public void flip() {
		flipX = !flipX;
	}

	public int getRegionWidth() {
		return width;
	}

	public int getRegionHeight() {
		return height;
	}
}
