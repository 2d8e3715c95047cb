// Stand-in for the engine's 3D vector (libGDX's Vector3, under its shrunk name).
package com.badlogic.gdx.math;

public final class f {
	public float a, b, c;

	public f a(float x, float y, float z) {
		a = x;
		b = y;
		c = z;
		return this;
	}

	public f set(float x, float y, float z) {
		return a(x, y, z);
	}
}
