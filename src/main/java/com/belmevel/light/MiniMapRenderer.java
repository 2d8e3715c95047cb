/*
 * Draws the whole level into a small viewport at the lower-left corner. update sets an
 * orthographic projection over the level's size, and prepare narrows the GL viewport and then
 * loads that projection.
 */
package com.belmevel.light;

import com.badlogic.gdx.math.Matrix4;
import com.belmevel.audio.GameData;

public final class MiniMapRenderer extends BaseRenderer {
	private float viewLeft, viewRight, viewBottom, viewTop;
	private Matrix4 projection;

	public MiniMapRenderer() {
		projection = new Matrix4();
	}
	
	public final void prepare() {
		com.badlogic.gdx.graphics.GL10 gl10 = com.badlogic.gdx.Gdx.gl10;
		// Each side is a third of the stored screen size: a value of 900 gives (int)(1800 / 6f) =
		// 300 pixels.
		gl10.glViewport(0, 0, (int)(GameData.screenHeight * 2 / 6f), (int)(GameData.screenWidth * 2 / 6f));
		gl10.glMatrixMode(5889); // GL_PROJECTION
		gl10.glLoadIdentity();
		gl10.glLoadMatrixf(projection.val);
	}	
	
	public final void update(float width, float height) {
		viewLeft = 0;
		viewRight = Level.getInstance().getWidth() - 0;
		viewBottom = 0;
		viewTop = Level.getInstance().getHeight() - 0;
		projection.setToOrtho2D(viewLeft, viewBottom, viewRight - viewLeft, viewTop - viewBottom);
	}	
}
