/*
 * Draws a full-screen background image, an optional centred banner and a header bar near the top
 * edge, all under its own orthographic projection, and ignores input. Instances are built only
 * through create, which zeroes refCount on the new screen.
 */
package com.belmevel.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.belmevel.audio.GameData;
import com.belmevel.audio.Textures;
import com.belmevel.engine.TouchHandler;

public final class BackgroundScreen extends Screen {
	
	private final Matrix4 transform = new Matrix4();
	private final TextureRegion texture;
	private final boolean withBanner;
	
	private BackgroundScreen(boolean withBanner, TextureRegion texture) {
		this.withBanner = withBanner;
		this.texture = texture;
		
		// The projection spans GameData.screenHeight horizontally and GameData.screenWidth
		// vertically, the same extents used by every draw call in render.
		transform.setToOrtho2D(0, 0, GameData.screenHeight, GameData.screenWidth);
	}

	public static Screen create(boolean withBanner, TextureRegion texture) {
		Screen screen = new BackgroundScreen(withBanner, texture);
		/* manually set refcount to 0 */
		screen.refCount = 0;
		return screen;
	}
	

	@Override
	public final void render() {
		
		batch.begin();
		batch.setProjectionMatrix(transform);
		
		batch.draw(texture, 0, 0, GameData.screenHeight, GameData.screenWidth);
		
		if(withBanner) {
			float w = Textures.uiBanner.getRegionWidth();
			float h = Textures.uiBanner.getRegionHeight();
			// Centres the banner horizontally: for an 800-unit extent and a 400-wide banner, x is
			// 200.
			float x = (GameData.screenHeight - w) / 2.0f;
			
			batch.draw(Textures.uiBanner, x, 330, w, h);
		}
		
		/* Header bar along the top edge */
		float w = GameData.screenHeight - 180;
		// The bar is 180 narrower than the extent, so x always works out to 90 + 25 = 115, and y
		// puts it 47 below the top.
		float x = (GameData.screenHeight - w) / 2 + 25.0f;
		float y = GameData.screenWidth - 47.0f;
		
		batch.draw(Textures.uiBarAJ, x, y);
		
		batch.end();
		
	}

	@Override
	public final void handleInput(TouchHandler input) {
		/* No input here */
		return;
	}

}
