/*
 * Base for grid tiles that draw one texture region centred on their cell and act on movers that
 * reach them. Subclasses supply the region and the applyTo effect; the constructor registers the
 * tile as an overlay with the cursor, and finish plays the pickup sound unless overridden.
 */
package com.belmevel.g.tile;

import com.belmevel.audio.SoundManager;
import com.belmevel.level.FrameTime;
import com.belmevel.level.Overlay;
import com.belmevel.actor.GridMover;
import com.belmevel.light.Cursor;

public abstract class BaseTile extends Overlay
{
	public int gridY;
	public int gridX;
	/**
	 * Half-extents: drawBase draws twice these sizes around the cell centre.
	 */
	private float width = 1f;
	private float height = 1f;
	public final int layer2;

	protected BaseTile(Cursor cursor)
	{
		cursor.addOverlay(this);
		layer2 = 0;
	}

	protected final void setSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	protected final void drawBase(com.badlogic.gdx.graphics.g2d.SpriteBatch batch)
	{
		// Cell centre with 6-unit cells: gridX 1 and width 2.5 give an image 5 wide, from x 6.5 to
		// 11.5.
		float y = (gridY + 0.5f) * 6f;
		float x = (gridX + 0.5f) * 6f;
		batch.draw(getRegion(), x - width, y - height, width * 2f, height * 2f);
	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, FrameTime frame)
	{
		drawBase(batch);
	}

	public abstract boolean applyTo(GridMover gridmover);

	protected abstract com.badlogic.gdx.graphics.g2d.TextureRegion getRegion();

	public void finish()
	{
		SoundManager.playPickup();
	}
}
