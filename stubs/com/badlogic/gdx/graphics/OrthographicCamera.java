// Stand-in for the engine's orthographic camera.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public final class OrthographicCamera {
	/** Position of the camera's centre. */
	public final Vector3 position = new Vector3();
	private float viewportWidth, viewportHeight;
	private boolean yDown;
	private final Matrix4 combined = new Matrix4();

	public OrthographicCamera() {
	}

	public OrthographicCamera(float viewportWidth, float viewportHeight) {
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
	}

	/** Sets the view size, centred on it; yDown flips the y axis. */
	public void setToOrtho(boolean yDown, float width, float height) {
		this.yDown = yDown;
		viewportWidth = width;
		viewportHeight = height;
		position.set(width / 2, height / 2, 0);
		update();
	}

	/** Recomputes the projection from the position and view size. */
	public void update() {
		float left = position.x - viewportWidth / 2, bottom = position.y - viewportHeight / 2;
		if (yDown) {
			combined.setToOrtho(left, left + viewportWidth, bottom + viewportHeight, bottom, -1, 1);
		} else {
			combined.setToOrtho(left, left + viewportWidth, bottom, bottom + viewportHeight, -1, 1);
		}
	}

	/** Turns screen pixels (y down) into world coordinates, in place. */
	public void unproject(Vector3 point) {
		// Without Gdx.graphics the view size is used as screen; libGDX's unproject needs graphics
		// set.
		int screenWidth = com.badlogic.gdx.Gdx.graphics != null ? com.badlogic.gdx.Gdx.graphics.getWidth() : (int) viewportWidth;
		int screenHeight = com.badlogic.gdx.Gdx.graphics != null ? com.badlogic.gdx.Gdx.graphics.getHeight() : (int) viewportHeight;
		float ndcX = 2f * point.x / screenWidth - 1f;
		float ndcY = 2f * (screenHeight - point.y) / screenHeight - 1f;
		float[] m = combined.val;
		// Inverse of the orthographic projection: x = (ndc - tx) / sx.
		point.x = (ndcX - m[12]) / m[0];
		point.y = (ndcY - m[13]) / m[5];
	}
}
