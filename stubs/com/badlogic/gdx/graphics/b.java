// Stand-in for the engine's colour (libGDX's Color, under its shrunk name).
package com.badlogic.gdx.graphics;

public final class b {
	/** Red, green, blue and alpha, 0 to 1. */
	public float o, p, q, r;

	public b(float red, float green, float blue, float alpha) {
		o = red;
		p = green;
		q = blue;
		r = alpha;
	}
}
