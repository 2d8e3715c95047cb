/*
 * Maps the whole level onto the screen. update builds an orthographic projection spanning the
 * level's width and height from the origin, and prepare loads that projection into GL.
 */
package com.belmevel.light;

import com.badlogic.gdx.math.Matrix4;

public final class FullViewRenderer extends BaseRenderer {
	private float viewLeft, viewRight, viewBottom, viewTop;
	
	private final Matrix4 projection;

	public FullViewRenderer() {
		projection = new Matrix4();
	}
	
	/**
	 * Until update has run, the projection is still the identity matrix that a new Matrix4 starts
	 * as.
	 */
	public final void prepare() {
		com.badlogic.gdx.Gdx.gl10.glMatrixMode(5889); // GL_PROJECTION
		com.badlogic.gdx.Gdx.gl10.glLoadIdentity();
		com.badlogic.gdx.Gdx.gl10.glLoadMatrixf(projection.val);
	}
	
	public final void update(float width, float height) {
		viewLeft = 0;
		viewRight = Level.getInstance().getWidth();
		viewBottom = 0;
		viewTop = Level.getInstance().getHeight();
		projection.setToOrtho2D(viewLeft, viewBottom, viewRight - viewLeft, viewTop - viewBottom);
	}
}
