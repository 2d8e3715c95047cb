/*
 * Keeps an orthographic projection of 144 by 86.4 world units centred on the target, rebuilt on
 * each update, and loads it into GL in prepare.
 */
package com.belmevel.light;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;

public final class FixedViewport extends BaseRenderer {
	private float offsetX, offsetY, width, height;
	private final Matrix4 projection = new Matrix4();

	@Override
	public void prepare() {
		// projection matrix mode
		Gdx.gl10.glMatrixMode(5889);
		Gdx.gl10.glLoadIdentity();
		Gdx.gl10.glLoadMatrixf(projection.val);
	}

	@Override
	public void update(float targetX, float targetY) {
		float offsetX = targetX - 72.0f;
		float offsetY = targetY - 43.2f;
		// With targetX 100, offsetX is 28 and the width is 72 + 100 - 28 = 144, so the view always
		// spans 144 by 86.4.
		projection.setToOrtho2D(offsetX, offsetY, 72.0f + targetX - offsetX, 43.2f + targetY - offsetY);

		this.offsetX = 0;
		this.offsetY = 0;
		width = Level.getInstance().getWidth();
		height = Level.getInstance().getHeight();
	}
}
