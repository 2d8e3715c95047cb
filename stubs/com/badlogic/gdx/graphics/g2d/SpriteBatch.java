// Stand-in for the engine's sprite batch: it keeps its colour and draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;

/**
 * No checks here: libGDX throws on a second begin, or a draw outside begin and end.
 */
public final class SpriteBatch {
	private final com.badlogic.gdx.graphics.Color color = new com.badlogic.gdx.graphics.Color(1, 1, 1, 1);

	/** Begins drawing. */
	public void begin() {}
	/** Ends drawing. */
	public void end() {}
	/** Sets the projection matrix. */
	public void setProjectionMatrix(Matrix4 projection) {}
	/** Sets the transform matrix. */
	public void setTransformMatrix(Matrix4 transform) {}

	/** Sets the colour. */
	public void setColor(float red, float green, float blue, float alpha) {
		color.r = red;
		color.g = green;
		color.b = blue;
		color.a = alpha;
	}

	/** Sets the colour. */
	public void setColor(com.badlogic.gdx.graphics.Color tint) {
		setColor(tint.r, tint.g, tint.b, tint.a);
	}

	/** The colour. */
	public com.badlogic.gdx.graphics.Color getColor() {
		return color;
	}

	/** Draws a region at its size. */
	public void draw(TextureRegion region, float x, float y) {}
	/** Draws a region scaled. */
	public void draw(TextureRegion region, float x, float y, float width, float height) {}
	public void dispose() {}
}
