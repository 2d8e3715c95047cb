/*
 * Scrolls an orthographic view of 144 by 86.4 world units so the tracked point stays beyond fixed
 * margins from its edges, and loads the result into GL in prepare. centerAt centres the view on a
 * point, and update then moves it only when the point crosses a margin.
 */
package com.belmevel.light;

import com.badlogic.gdx.math.Matrix4;

public final class ScrollViewport extends BaseRenderer {
	private float left, top, right, bottom, lastLeft, lastBottom, displayWidth, displayHeight;
	private final float
	// all in world-coordinates
	horizontalMargin = 57.6f, horizontalMarginMax = 57.6f,
			verticalMargin = 34.56f, verticalMarginMax = 34.56f;
	private final Matrix4 projection = new Matrix4();
	private final float viewWidth = 144.0f;

	private final float viewHeight = 86.4f;

	@Override
	public void prepare() {
		com.badlogic.gdx.graphics.GL10 g = com.badlogic.gdx.Gdx.gl10;
		// projection matrix mode
		g.glMatrixMode(5889);

		g.glLoadIdentity();
		g.glLoadMatrixf(projection.val);
		// model-view matrix mode
		g.glMatrixMode(5888);
		g.glLoadIdentity();
	}

	public void centerAt(final float targetX, final float targetY) {
		left = targetX - 72.0f;
		right = left + viewWidth;
		bottom = targetY - 43.2f;
		top = bottom + viewHeight;
	}

	@Override
	public void update(float center_x, float center_y) {
		// moving left

		if ((center_x - horizontalMargin) < left) {
			left = center_x - horizontalMargin;
			right = left + viewWidth;
		}
		// moving right
		else if ((center_x + horizontalMargin) > right) {
			right = center_x + horizontalMargin;
			left = right - viewWidth;
		}
		// moving up
		if ((top - center_y) < verticalMargin) {
			top = center_y + verticalMargin;
			bottom = top - viewHeight;
		}
		// moving down
		else if ((center_y - bottom) < verticalMargin) {
			bottom = center_y - verticalMargin;
			top = bottom + viewHeight;
		}

		projection.setToOrtho2D(left, bottom, viewWidth, viewHeight);

		lastLeft = left;
		lastBottom = bottom;
		displayWidth = Level.getInstance().getWidth();
		displayHeight = Level.getInstance().getHeight();
	}

}
