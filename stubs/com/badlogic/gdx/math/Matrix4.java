// Stand-in for the engine's 4x4 matrix: the orthographic projections and translation the game sets.
package com.badlogic.gdx.math;

public final class Matrix4 {
	/** Values, column-major. */
	public final float[] b = new float[16];

	public Matrix4() {
		b[0] = b[5] = b[10] = b[15] = 1;
	}

	/** An orthographic projection of the rectangle x, y, width, height. */
	public Matrix4 a(float x, float y, float width, float height) {
		return a(x, x + width, y, y + height, 0, 1);
	}

	public Matrix4 setToOrtho2D(float x, float y, float width, float height) {
		return a(x, y, width, height);
	}

	/** An orthographic projection of left, right, bottom, top, near, far. */
	public Matrix4 a(float left, float right, float bottom, float top, float near, float far) {
		java.util.Arrays.fill(b, 0);
		b[0] = 2 / (right - left);
		b[5] = 2 / (top - bottom);
		b[10] = -2 / (far - near);
		b[12] = -(right + left) / (right - left);
		b[13] = -(top + bottom) / (top - bottom);
		b[14] = -(far + near) / (far - near);
		b[15] = 1;
		return this;
	}

	/** A translation by x. */
	public Matrix4 a(float x) {
		java.util.Arrays.fill(b, 0);
		b[0] = b[5] = b[10] = b[15] = 1;
		b[12] = x;
		return this;
	}
}
