/*
 * Level button of width 100 that draws up to three star icons 14.5 apart on top of the base
 * button; the third star sits at x + 41.7.
 */
package com.belmevel.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.belmevel.audio.Textures;

public final class StarButton extends Button {

	public StarButton(float x, float y, float width, int id, String caption,
			boolean normalTit) {
		super(x, y, 100F, width, Textures.uiSpritesBQ[normalTit ? 1 : 0],
				Textures.uiSpritesBQ[2], Textures.uiPanelAX, caption);
		starCount = 3;
		setId(id);
		starCount = 0;
	}

	@Override
	public final void render(SpriteBatch batch, int selection) {
		super.render(batch, selection);
		// Counts above three still draw three; zero or a negative count draws none.
		int draws = Math.min(starCount, 3);
		for (int i = 0; i < draws; i++) {
			float sx = x + 12.7F + i * 14.5F;
			float sy = y - 5.3F;
			batch.draw(Textures.uiSmallW, sx, sy, 32F, 32F);
		}

	}

	public final void setStarCount(int starCount) {
		this.starCount = starCount;
	}

	private int starCount;
}
