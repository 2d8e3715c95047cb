/*
 * A 96 square button that draws its base state, then an icon that uses the on texture only when
 * the passed selection equals its id.
 */
package com.belmevel.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class ToggleButton extends Button {

	public ToggleButton(float x, float y, TextureRegion normal, TextureRegion pressed, TextureRegion off,
			TextureRegion on, float animLength) {
		super(x, y, 96.0F, 96.0F, normal, pressed, null, "");
		this.offTexture = off;
		this.onTexture = on;
		// 9.6 is (96 - 76.8) / 2, which centres the 76.8 icon, 0.8 of the button, horizontally;
		// animLength becomes its vertical offset.
		this.startX = 9.599998F;
		this.offsetY = animLength;
		this.drawWidth2 = 76.8F;
		this.drawHeight2 = 76.8F;
	}

	@Override
	public final void render(SpriteBatch batch, int selection) {
		drawState(batch, selection);
		if (selection == id) {
			batch.draw(onTexture, x + startX, y + offsetY,
					drawWidth2, drawHeight2);
		} else {
			batch.draw(offTexture, x + startX, y + offsetY,
					drawWidth2, drawHeight2);
		}
	}

	private final TextureRegion offTexture;

	private final TextureRegion onTexture;

	private final float startX;

	private final float offsetY;

	private final float drawWidth2;

	private final float drawHeight2;
}
