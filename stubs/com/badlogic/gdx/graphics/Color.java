// Stand-in for the engine's colour.
package com.badlogic.gdx.graphics;

public final class Color {
	/** Red, green, blue and alpha, 0 to 1. */
	public float r, g, b, a;

	public Color(float red, float green, float blue, float alpha) {
		r = red;
		g = green;
		b = blue;
		a = alpha;
	}
}
