// Stand-in for the engine's colour.
package com.badlogic.gdx.graphics;

public final class Color {
	/** Red, green, blue and alpha, 0 to 1. */
	public float o, p, q, r;

	public Color(float red, float green, float blue, float alpha) {
		o = red;
		p = green;
		q = blue;
		r = alpha;
	}
}
