/*
 * A tile on a cell that needs a set of items, passed only by a mover holding every item bit in its
 * mask. applyTo gives a qualifying guard a cooldown equal to the cell's status value. collect,
 * when the tile is not already active, plays the gate sound and opens the sliding-door effect that
 * render draws. The Callback methods set and clear active, so collect does nothing between
 * onOpened and onClosed.
 */
package com.belmevel.g.tile;

import com.badlogic.gdx.Gdx;
import com.belmevel.audio.Config;
import com.belmevel.audio.SoundManager;
import com.belmevel.audio.Textures;
import com.belmevel.effects.Callback;
import com.belmevel.effects.Effect;
import com.belmevel.effects.SlidingDoor;
import com.belmevel.level.FrameTime;
import com.belmevel.level.ItemRequiredCell;
import com.belmevel.actor.GridMover;
import com.belmevel.actor.Guard;
import com.belmevel.light.Cursor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class HighlightTile extends BaseTile implements Callback
{
	private static final FloatBuffer vertexBuffer;
	private static final ShortBuffer indexBuffer;
	private boolean active = false;
	private final Effect glowEffect = new SlidingDoor(this);
	/**
	 * Bits the mover's items must all contain: items 0b0111 with mask 0b0101 pass, items 0b0011
	 * fail, and a mask of 0 lets any mover through.
	 */
	private final int typeMask;
	public final int lightLevel;
	
	static
	{
		// Room for one 2D vertex and a single index 0, enough for the one point drawn in debug
		// mode.
		ByteBuffer temp = ByteBuffer.allocateDirect(2 * 4);
		temp.order(ByteOrder.nativeOrder());
		vertexBuffer = temp.asFloatBuffer();
		temp = ByteBuffer.allocateDirect(2);
		temp.order(ByteOrder.nativeOrder());
		indexBuffer = temp.asShortBuffer();
		indexBuffer.put((short) 0);
		indexBuffer.position(0);
	}
	
	public HighlightTile(ItemRequiredCell itemCell, Cursor cursor)
	{
		super(cursor);
		this.gridY = itemCell.row;
		this.gridX = itemCell.column;
		this.typeMask = itemCell.itemsRequired;
		this.lightLevel = itemCell.status;
	}
	
	@Override
	public final void onOpened()
	{
		active = true;
	}

	@Override
	public final void render(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, FrameTime frame)
	{
		if (Config.debugMode)
		{
			Gdx.gl10.glEnable(2832);
			Gdx.gl10.glHint(3153, 4354);
			Gdx.gl10.glPushMatrix();
			// Moves to the cell centre, 3 units in from its corner; the push and pop keep this
			// translation out of later draws.
			Gdx.gl10.glTranslatef((gridX * 6f) + 3f, (gridY * 6f) + 3f, -1.0f);
			Gdx.gl10.glColor4f(0f, 0.8f, 0f, 1f);
			Gdx.gl10.glPointSize(frame.delta);
			Gdx.gl10.glEnableClientState(32884);
			Gdx.gl10.glVertexPointer(2, 0, vertexBuffer);
			Gdx.gl10.glDrawElements(0, 1, 5123, indexBuffer);
			Gdx.gl10.glPopMatrix();
		}
		else
		{
			glowEffect.draw(gridY, gridX, batch);
		}
	}

	@Override
	public final boolean applyTo(GridMover mover)
	{
		boolean result = false;
		try
		{
			if ((mover.getItems() & typeMask) == typeMask)
			{
				((Guard) mover).cooldown = lightLevel;
				result = true;
			}
		}
		catch (Exception ex)
		{
			// movers that are not guards are ignored
		}
		return result;
	}

	@Override
	public final void update()
	{
		glowEffect.update();
	}

	@Override
	public final void reset()
	{
	}

	public final boolean collect(GridMover mover)
	{
		boolean isOn = false;
		// Same as: not active and every mask bit held.
		if (!(active || (mover.getItems() & typeMask) != typeMask))
		{
			SoundManager.playLevelGateOpen();
			glowEffect.open();
			isOn = true;
		}
		return isOn;
	}
	
	@Override
	public final void onClosed()
	{
		active = false;
	}
	
	@Override
	protected final int computeLayer()
	{
		return 259;
	}

	@Override
	protected final com.badlogic.gdx.graphics.g2d.TextureRegion getRegion()
	{
		return Textures.attackFrames.getFrame(0);
	}
}
