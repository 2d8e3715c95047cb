/*
 * Draws a column of ten strings, "09" through "99", along the left edge under its own projection,
 * and ignores input. The constructor also builds an OrthographicCamera sized to the same extents
 * as that projection.
 */
package com.belmevel.screen;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.belmevel.audio.GameData;
import com.belmevel.engine.TouchHandler;

public final class DigitGridScreen extends Screen {
	
	private final Matrix4 transform = new Matrix4();
	protected final OrthographicCamera cameraContext;
	private final com.badlogic.gdx.math.Vector3 camera3 = new com.badlogic.gdx.math.Vector3();
	
	public DigitGridScreen() {
		transform.setToOrtho2D(0, 0, GameData.screenHeight, GameData.screenWidth);
		
		/* Orthographic camera sized to the screen */
		this.cameraContext = new OrthographicCamera();
		this.cameraContext.position.set(- GameData.screenHeight / 2, - GameData.screenWidth / 2, 0.0f);
		// setToOrtho with false keeps y pointing up, over the same width and height as transform.
		this.cameraContext.setToOrtho(false, GameData.screenHeight, GameData.screenWidth);
		this.cameraContext.update();
	}
	
	@Override
	public final void render() {
		
		batch.begin();
		
		batch.setProjectionMatrix(transform);
		int posY = 0;
		for(int i = 0; i <= 9; i++) {
			// The "%d9" pattern appends a literal 9 after the index, so i = 3 gives "39".
			String digit = String.format("%d9", i);
			TextRenderer.drawText(batch, digit, 0, posY);
			// Rows rise 20 units each, so the tenth string sits at y = 180.
			posY += 20;
		}
		
		batch.end();

	}

	@Override
	public final void handleInput(TouchHandler input) {
		
	}

}
