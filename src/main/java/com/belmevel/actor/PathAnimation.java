/*
 * Cycles through a set of trap paths, showing one path at a time and reporting whether a guard
 * stands on a cell of the current one. The constructor takes over the trap paths of a TrapList,
 * adds an AnimationGroup frame for every cell and then empties the source list. update steps to
 * the next path on a frame timer and calls start on the renderer. render draws that animation or,
 * in debug mode, plain red squares for the current path's cells. The Listener callbacks toggle a
 * paused flag that makes containsPoint report no hit while it is set.
 */
package com.belmevel.actor;

import com.belmevel.audio.Config;
import com.belmevel.level.FrameTime;
import com.belmevel.level.Overlay;
import com.belmevel.level.Cell;
import com.belmevel.level.TrapList;
import com.belmevel.animation.AnimationGroup;
import com.belmevel.animation.Direction;
import com.belmevel.animation.Listener;
import com.belmevel.light.Cursor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class PathAnimation extends Overlay implements Listener
{
	/**
	 * Four vertices of two coordinates each make one quad; the static buffers below are sized from
	 * these counts.
	 */
	private static int indexCount = 4;
	private static int coordsPerVertex = 2;
	private static int floatBytes = 4;
	private static int shortBytes = 2;
	private static final FloatBuffer vertexBuffer;
	private static final ShortBuffer indexBuffer;
	private boolean paused = false;
	private int frameCounter = 0;
	/**
	 * Number of extra calls between path steps: update switches path once frameCounter exceeds
	 * this, so a value of 3 steps on every fourth call.
	 */
	private int framesPerStep = Config.screenWidth;
	/**
	 * Index into paths of the path currently drawn and tested; the modulo in update keeps it in
	 * range.
	 */
	private int pathIndex = 0;
	/**
	 * Each element is a List of Cell, filled once in the constructor.
	 */
	private final List paths = new LinkedList();
	private final com.badlogic.gdx.graphics.Color color = new com.badlogic.gdx.graphics.Color(1f, 0f, 0f, 1f);
	private final AnimationGroup renderer;
	
	static
	{
		// 4 vertices × 2 coordinates × 4 bytes gives 32 bytes, or 8 floats; the GL pointer calls
		// read from direct, native-ordered buffers.
		ByteBuffer temp = ByteBuffer.allocateDirect(indexCount * coordsPerVertex * floatBytes);
		temp.order(ByteOrder.nativeOrder());
		vertexBuffer = temp.asFloatBuffer();
		temp = ByteBuffer.allocateDirect(indexCount * shortBytes);
		temp.order(ByteOrder.nativeOrder());
		indexBuffer = temp.asShortBuffer();
		// The indices 0 to 3 are written once and never changed, so every draw uses the four
		// vertices in order; rewinding to 0 lets GL read from the first index.
		for (short i = 0 ; i < indexCount ; i++)
		{
			indexBuffer.put(i);
		}
		indexBuffer.position(0);
	}
	
	private PathAnimation(TrapList source, Cursor cursor)
	{
		cursor.addOverlay(this);
		// Copies the path references before source.traps is cleared at the end, so clearing the
		// source leaves these paths intact.
		paths.addAll(source.traps);
		renderer = new AnimationGroup(this);
		int frameIndex = 0;
		// frameIndex counts paths, not cells, so all cells of one path share a direction.
		for (Iterator path = paths.iterator(); path.hasNext(); frameIndex++)
		{
			for (Iterator cell = ((List) path.next()).iterator(); cell.hasNext();)
			{
				Cell trapCell = (Cell) cell.next();
				// every other path is animated in the opposite direction
				Direction direction = (frameIndex % 2 == 0) ? Direction.Forward : Direction.Backward;
				renderer.addFrame(trapCell.column, trapCell.row, direction);
			}
		}
		renderer.recount();
		source.traps.clear();
	}

	public static PathAnimation create(TrapList source, Cursor cursor)
	{
		// Returns null for a missing or empty trap list, so callers must check; it also keeps
		// paths non-empty, which the get and the modulo on pathIndex rely on.
		return source == null || source.traps.size() == 0 ? null : new PathAnimation(source, cursor);
	}

	@Override
	public final void render(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, FrameTime frame)
	{
		if (Config.debugMode)
		{
			com.badlogic.gdx.graphics.GL10 g = com.badlogic.gdx.Gdx.gl10;
			g.glEnableClientState(32884);
			g.glVertexPointer(coordsPerVertex, 0, vertexBuffer);
			List path = (List) paths.get(pathIndex);
			for (Iterator ii = path.iterator(); ii.hasNext();)
			{
				Cell cell = (Cell) ii.next();
				// Each cell is a 6 by 6 square: column 2, row 1 spans x 12 to 18 and y 6 to 12,
				// and the corners are written in order around it.
				float y1 = cell.row * 6f;
				float y2 = y1 + 6f;
				float x1 = cell.column * 6f;
				float x2 = x1 + 6f;
				// The one static vertex buffer is refilled for every cell, so each cell is drawn
				// before the next one overwrites it.
				vertexBuffer.clear();
				vertexBuffer.put(x1);
				vertexBuffer.put(y1);
				vertexBuffer.put(x2);
				vertexBuffer.put(y1);
				vertexBuffer.put(x2);
				vertexBuffer.put(y2);
				vertexBuffer.put(x1);
				vertexBuffer.put(y2);
				vertexBuffer.position(0);
				g.glColor4f(color.r, color.g, color.b, color.a);
				g.glDrawElements(6, indexCount, 5123, indexBuffer);
			}
		}
		else
		{
			renderer.draw(batch);
		}
	}

	public final boolean containsPoint(Guard guard)
	{
		boolean result = false;
		// While paused, between onChildStarted and onChildStopped, no guard is caught.
		if (!paused)
		{
			List currentPath = (List) paths.get(pathIndex);
			for (Iterator i = currentPath.iterator(); i.hasNext();)
			{
				Cell trapPoint = (Cell) i.next();
				if (trapPoint.row == guard.cellY && trapPoint.column == guard.cellX)
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public final void update()
	{
		frameCounter++;
		if (frameCounter > framesPerStep)
		{
			frameCounter = 0;
			pathIndex++;
			// Wraps around: with three paths, index 2 steps back to 0.
			pathIndex = pathIndex % paths.size();
			renderer.start();
		}
		renderer.update();
	}

	@Override
	public final void reset()
	{
	}
	
	@Override
	protected final int computeLayer()
	{
		return 768;
	}

	@Override
	public final void onChildStopped()
	{
		paused = false;
	}

	@Override
	public final void onChildStarted()
	{
		paused = true;
	}
}
