/*
 * A grid tile that, when a mover reaches it, adds its level as an item and reports its type to the
 * mover; highlighted tiles also start effects on a RaceCar on mover layers 513 or 514. applyState
 * sets level, type and drawn size from a TypedCell, and getRegion and finish pick texture and
 * pickup sound by type. The static factory starts as DefaultTileFactory and, being public and
 * non-final, can be replaced.
 */
package com.belmevel.g.tile;

import com.belmevel.audio.Config;
import com.belmevel.audio.GameData;
import com.belmevel.audio.MainGame;
import com.belmevel.audio.SoundManager;
import com.belmevel.audio.Textures;
import com.belmevel.level.FrameTime;
import com.belmevel.level.TypedCell;
import com.belmevel.actor.GridMover;
import com.belmevel.actor.RaceCar;
import com.belmevel.light.Cursor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class TileActor extends BaseTile
{
	private static final FloatBuffer vertexBuffer;
	private static final ShortBuffer indexBuffer;
	public static TileFactory factory;
	public boolean alive = true;
	/**
	 * Random 0 to 2 at construction and 2 after markHit; used as the palette index in debug
	 * drawing and as the id passed to startEffect.
	 */
	private int frame = 0;
	private int level = 0;
	private TileType type = TileType.Common;
	private boolean highlighted = false;
	
	static
	{
		ByteBuffer temp = ByteBuffer.allocateDirect(2 * 4);
		temp.order(ByteOrder.nativeOrder());
		vertexBuffer = temp.asFloatBuffer();
		temp = ByteBuffer.allocateDirect(2);
		temp.order(ByteOrder.nativeOrder());
		indexBuffer = temp.asShortBuffer();
		indexBuffer.put((short) 0);
		indexBuffer.position(0);
		factory = new DefaultTileFactory();
	}

	protected TileActor(int row, int column, Cursor cursor)
	{
		super(cursor);
		this.gridY = row;
		this.gridX = column;
		frame = MainGame.random.nextInt(3);
		setSize(2.5f, 3f);
	}

	@Override
	public final void render(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, FrameTime frame)
	{
		if (Config.debugMode)
		{
			com.badlogic.gdx.graphics.GL10 g = com.badlogic.gdx.Gdx.gl10;
			g.glPushMatrix();
			g.glTranslatef(gridX * 6f + 3f, gridY * 6f + 3f, 0f);
			// Uses the field this.frame, not the FrameTime parameter that shadows it.
			com.badlogic.gdx.graphics.Color color = GameData.palette[this.frame];
			g.glColor4f(color.r, color.g, color.b, color.a);
			vertexBuffer.clear();
			vertexBuffer.put(0f);
			vertexBuffer.put(0f);
			vertexBuffer.position(0);
			// Point size comes from frame.delta and is set back to 1 afterwards so later point
			// draws are unaffected.
			g.glPointSize(frame.delta);
			g.glVertexPointer(2, 0, vertexBuffer);
			g.glDrawElements(0, 1, 5123, indexBuffer);
			g.glPointSize(1f);
			g.glPopMatrix();
		}
		else
		{
			if (type != TileType.Star)
			{
				// Extra 10 by 10 sprite, shifted +0.4 in x and -0.4 in y from the cell centre:
				// cell (0,0) draws it from (-1.6, -2.4) to (8.4, 7.6). drawBase runs after it, so
				// the type's region lands on top.
				float y = (gridY + 0.5f) * 6f - 0.4f;
				float x = (gridX + 0.5f) * 6f + 0.4f;
				batch.draw(Textures.uiSpriteAL, x - 5f, y - 5f, 10f, 10f);
			}
			drawBase(batch);
		}
	}

	public final void applyState(TypedCell typedCell)
	{
		level = typedCell.tag;
		type = typedCell.kind;
		// Sizes are half-extents, so an AccessController draws 6.2 by 10.2 units; every TileType
		// has a case.
		switch (type)
		{
			case Common:
			case Star:
			case NightGlass:
			case Box:
				setSize(2.5f, 3f);
				break;
			case Emitter:
				setSize(2.3f, 3f);
				break;
			case AccessController:
				setSize(3.1f, 5.1f);
				break;
		}
	}

	@Override
	public final boolean applyTo(GridMover mover)
	{
		mover.addItem(level);
		mover.onEvent(type);
		if (highlighted)
		{
			switch (mover.layer)
			{
				case 513:
				case 514:
					// Movers on these layers must be RaceCar instances or the cast throws.
					RaceCar player = (RaceCar) mover;
					player.startEffect(frame);
					player.laps++;
					// every tenth pass triggers the special effect
					if (player.laps >= 10)
					{
						// The tenth pass (laps 9 to 10) fires both startEffect(frame) and
						// startEffect(3), then laps restarts at 0.
						player.startEffect(3);
						player.laps = 0;
					}
					break;
			}
		}
		return true;
	}

	@Override
	public final void update()
	{
	}

	@Override
	public final void reset()
	{
		alive = false;
	}

	public final void markHit()
	{
		frame = 2;
	}
	
	@Override
	protected final int computeLayer()
	{
		return 258;
	}

	@Override
	protected final com.badlogic.gdx.graphics.g2d.TextureRegion getRegion()
	{
		com.badlogic.gdx.graphics.g2d.TextureRegion frame;
		switch (type)
		{
			case NightGlass:
				frame = Textures.uiSpriteAH;
				break;
			case Box:
				frame = Textures.uiSpriteAJ;
				break;
			case Emitter:
				frame = Textures.uiSpriteAK;
				break;
			case AccessController:
				frame = Textures.uiSpriteAI;
				break;
			// Common and Star fall through to here.
			default:
				frame = Textures.uiSpriteAG;
				break;
		}
		return frame;
	}

	@Override
	public final void finish()
	{
		switch (type)
		{
			case Star:
				SoundManager.playPickupStar();
				break;
			default:
				super.finish();
				break;
		}
	}
}
