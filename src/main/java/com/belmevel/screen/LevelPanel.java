/*
 * One page of a level picker. It holds a header stripe chosen by page number, a panel with a
 * five-column grid of StarButtons, a title, and a box with the player's total star count, all read
 * from a DataReader at construction. draw renders the page with an alpha and a horizontal
 * translation that slideIn advances by scrollSpeed on each call; the four slide methods set the
 * start offset and the direction. hitTest returns the id of the button under a point and keeps it
 * as the selection passed to every button's render.
 */
package com.belmevel.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.belmevel.audio.GameData;
import com.belmevel.audio.Textures;
import com.belmevel.data.DataReader;

public final class LevelPanel {
	
	private float scrollSpeed = 0.0f;
	private float scrollOffset = 0.0f;
	private final Matrix4 transform = new Matrix4();
	
	private final boolean hasBonus;
	private final String title;
	private final String subtitle;
	
	private final int level;
	
	private final int stars;
	
	private int selectedIndex = 0;
	
	private final com.badlogic.gdx.graphics.g2d.TextureRegion background;
	
	private final Button[] levelButtons;
	
	public LevelPanel(DataReader reader, int level, int[] buttonlevels, String title, int stars) {
		this.title = title;
		
		// Pages 1 and 2 get their own stripes; any other value, 0 or negative included, gets the
		// bottom one.
		switch(level) {
		  case 1: 	background = Textures.uiStripeTop; break;
		  case 2:   background = Textures.uiStripeMiddle; break;
		  default:  background = Textures.uiStripeBottom; break;
		}
		
		this.level = level;
		
		this.levelButtons = new Button[buttonlevels.length];
		
		// Ratio of the horizontal extent to the vertical one, used to size buttons.
		float screenProp = (float)GameData.screenHeight / GameData.screenWidth;
		layoutButtons(screenProp, buttonlevels, reader);
		
		// True when no listed level is unlocked, and also for an empty list.
		hasBonus = allLocked(reader, buttonlevels);
		subtitle = Integer.toString(reader.getTotalStars());
		
		this.stars = stars;
	}
	
	private void layoutButtons(float proportion, int[] buttons, DataReader reader) {
		// Buttons are 100 wide and 100 / proportion tall; an 800 by 480 layout gives 100 /
		// (800/480) = 60.
		float height = 100.0f / proportion;
		float width = 100.0f;
		// Centres five columns, each 112 apart: (800 - 560 + 12) / 2 = 126 for an 800-unit extent.
		int startPos = (int)((GameData.screenHeight - (width+12.0f) * 5.0f + 12.0f) / 2.0f);
		
		for(int i = 0; i < buttons.length; i++) {
			// Buttons fill rows of five, left to right. Row 0 is at y 250, and each following row
			// sits height + 35 lower.
			int r = i/5;
			int c = i%5;
			
			final int id = buttons[i];
			// The star count is set only when the reader reports stars for the id.
			final boolean locked = reader.hasStars(id);
			final String str = String.format("%02d", id);
			final float x = startPos + c * (width+12.0f);
			final float y = 250.0f - r * (height+35.0f);
			
			StarButton b = new StarButton(x, y, height, id, str, locked);
			if(id > 0) {
				b.setOffset(20.0f, -5.0f);
			}
			if(locked) {
				b.setStarCount(reader.getStars(id));
			}
			b.useSmallFont();
			
			// The number label is shown only for levels the reader reports as unlocked.
			b.setShowLabel(reader.isLevelUnlocked(id));
			
			levelButtons[i] = b;
		}
	}
	
	private void drawContents(SpriteBatch batch) {
		/* Header and flower */
		float leftPos = (GameData.screenHeight - 540.0f) / 2.0f;
		float heightPos = GameData.screenWidth - 90.0f - 30.0f;
		batch.draw(background, leftPos, heightPos, 540.0f, 90.0f);
		if(hasBonus) {
			batch.draw(Textures.uiPanelBK, 580.0f, 375.0f, 60.0f, 60.0f);
		}
		
		/* Main Panel */
		
		batch.draw(Textures.uiPanelBR, 90, 116, GameData.screenHeight - 180, 224);
		
		
		TextRenderer.drawText(batch, title, stars, 388);
		
		/* Draw Buttons now */
		for(Button buttonIt : this.levelButtons) {
			// selectedIndex holds a button id, set by hitTest, not an array index.
			buttonIt.render(batch, selectedIndex);
		}
		 
		/* Panel with the total star count */
	    batch.draw(Textures.uiPanelAJ, 133, 386, 170, 60);
	    batch.draw(Textures.uiIconSmallQ, 184, 398, 32, 32);
	    batch.draw(Textures.uiIconSmall, 210, 396, 32, 32);
	    TextRenderer.drawText(batch, this.subtitle, 235, 396);
		
	}
	
	/* Public interface */
	
	public final void draw(SpriteBatch batch, float alpha) {
		// Colour and alpha apply only to this page's drawing; the translation comes from the last
		// slideIn.
		final com.badlogic.gdx.graphics.Color previousColor = batch.getColor();
		batch.setTransformMatrix(transform);
		batch.setColor(1.0f, 1.0f, 1.0f, alpha);
		batch.begin();
		
		drawContents(batch);
		
		batch.end();
		// draw leaves the batch's transform at zero translation, so slideIn has to run before each
		// draw for the page to appear shifted.
		transform.setToTranslation(0.0f);
		batch.setTransformMatrix(transform);
		batch.setColor(previousColor);
	}
	
	public final void drawTinted(SpriteBatch batch, com.badlogic.gdx.graphics.Color col) {
		// Unlike draw, no slide translation is applied, and the batch keeps col afterwards.
		batch.setColor(col);
		batch.begin();
		
		drawContents(batch);
		
		batch.end();
	}
	
	private static boolean allLocked(DataReader reader, int[] level) {
		for(int i: level) {
			// Returns false at the first unlocked level.
			if(reader.isLevelUnlocked(i)) {
				return false;
			}
		}
		
		return true;
	}
	
	public final int hitTest(float x, float y) {
		int id = -1;
		
		// The first button containing the point wins; on a miss the result is -1 and selectedIndex
		// is left as it was.
		for(Button b : this.levelButtons) {
			if(b.contains(x, y)) {
				id = b.getId();
				selectedIndex = b.getId();
				break;
			}
		}
		
		return id;
	}
	
	public final int getLevel() {
		return this.level;
	}
	
	public final void slideIn() {
		// Each call moves the offset by scrollSpeed without stopping at any bound; for example,
		// slideOutToLeft starts at -200 and reaches 0 after 60 calls.
		this.scrollOffset += scrollSpeed;
		this.transform.setToTranslation(this.scrollOffset);
	}
	
	public final void slideInFromLeft() {
		// A speed of 200/60 per call covers 200 units in 60 calls; this one starts at 0 and moves
		// right.
		scrollSpeed = 200.0f / 60.0f;
		scrollOffset = 0.0f;
	}
	
	public final void slideOutToLeft() {
		scrollSpeed = 200.0f / 60.0f;
		scrollOffset = -200.0f;
	}
	
	public final void slideOutToRight() {
		// Starts at 0 and moves left by 200/60 per call.
		scrollSpeed = - 200.0f / 60.0f;
		scrollOffset = 0.0f;
	}
	
	public final void slideInFromRight() {
		scrollSpeed = -200.0f / 60.0f;
		// Starts 200 to the right and moves left toward 0.
		scrollOffset = 200.0f;
	}
}
