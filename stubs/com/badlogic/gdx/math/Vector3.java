// Stand-in for the engine's 3D vector.
package com.badlogic.gdx.math;

public final class Vector3 {
	public float a, b, c;

	public Vector3 a(float x, float y, float z) {
		a = x;
		b = y;
		c = z;
		return this;
	}

	public Vector3 set(float x, float y, float z) {
		return a(x, y, z);
	}
}
