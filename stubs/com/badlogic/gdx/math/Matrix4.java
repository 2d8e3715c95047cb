// Stand-in for the engine's 4x4 matrix: the orthographic projections and translation the game sets.
package com.badlogic.gdx.math;

public final class Matrix4 {
	/** Values, column-major. */
	public final float[] val = new float[16];

	public Matrix4() {
		val[0] = val[5] = val[10] = val[15] = 1;
	}

	/** An orthographic projection of the rectangle x, y, width, height. */
	public Matrix4 setToOrtho2D(float x, float y, float width, float height) {
		return setToOrtho(x, x + width, y, y + height, 0, 1);
	}

	/** An orthographic projection of left, right, bottom, top, near, far. */
	public Matrix4 setToOrtho(float left, float right, float bottom, float top, float near, float far) {
		java.util.Arrays.fill(val, 0);
		val[0] = 2 / (right - left);
		val[5] = 2 / (top - bottom);
		val[10] = -2 / (far - near);
		val[12] = -(right + left) / (right - left);
		val[13] = -(top + bottom) / (top - bottom);
		val[14] = -(far + near) / (far - near);
		val[15] = 1;
		return this;
	}

	/** A translation by x. */
	public Matrix4 setToTranslation(float x) {
		// Only x here; libGDX's setToTranslation also takes y and z.
		java.util.Arrays.fill(val, 0);
		val[0] = val[5] = val[10] = val[15] = 1;
		val[12] = x;
		return this;
	}
}
