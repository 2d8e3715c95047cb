// Stand-in for the engine's 2D vector (libGDX's Vector2, under its shrunk name).
package com.badlogic.gdx.math;

public final class e {
	public float e, f;

	public e a(float x, float y) {
		e = x;
		f = y;
		return this;
	}

	public e a(e other) {
		return a(other.e, other.f);
	}
}
