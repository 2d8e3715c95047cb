// Stand-in for the engine's 2D vector.
package com.badlogic.gdx.math;

public final class Vector2 {
	public float e, f;

	public Vector2 a(float x, float y) {
		e = x;
		f = y;
		return this;
	}

	public Vector2 a(Vector2 other) {
		return a(other.e, other.f);
	}
}
