// Stand-in for the engine's 2D vector.
package com.badlogic.gdx.math;

public final class Vector2 {
	public float x, y;

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 set(Vector2 other) {
		return set(other.x, other.y);
	}
}
