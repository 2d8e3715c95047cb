/*
 * Accumulates the ordered grid cells a beam covers, as appended by refresh from Maze.findPath, and
 * draws them either as textured 6-unit squares or, in debug mode, as raw GL quads. A version
 * counter lets callers poll for changes: invalidate bumps it, hasChanges compares it with the
 * number of snapshot calls, and snapshot returns a copy of the list. clear2 empties the list and
 * zeroes both counters.
 */
package com.belmevel.actor;

import com.belmevel.audio.Config;
import com.belmevel.audio.Textures;
import com.belmevel.engine.GridPoint;
import com.belmevel.light.Maze;
import com.belmevel.level.Cell;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Collects the grid cells covered by a beam and draws them.
 */
public final class Beam {
	private static int quadVertices = 4;
	private static int coordsPerVertex = 2;
	private static int floatBytes = 4;
	private static int shortBytes = 2;
	/**
	 * Static and shared by all beams; direct, native-order buffers as GL pointer calls need. The
	 * index buffer is filled with 0 to 3 once and rewound, while the vertex buffer is rewritten on
	 * every debug draw.
	 */
	private static final FloatBuffer vertexBuffer;
	private static final ShortBuffer indexBuffer;
	static {
		// initialize vertex byte buffer for shape coordinates
		ByteBuffer bb = ByteBuffer.allocateDirect(quadVertices
				* coordsPerVertex * floatBytes);
		bb.order(ByteOrder.nativeOrder());
		vertexBuffer = bb.asFloatBuffer();

		// initialize byte buffer for the draw list
		ByteBuffer dlb = ByteBuffer.allocateDirect(quadVertices * shortBytes);
		dlb.order(ByteOrder.nativeOrder());
		indexBuffer = dlb.asShortBuffer();
		for (int i = 0; i < quadVertices; i++) {
			indexBuffer.put((short) i);
		}
		((Buffer) indexBuffer).position(0);
	}

	public final List cells = new LinkedList();

	private int version;
	private int seenVersion;

	public final void clear2() {
		cells.clear();
		version = 0;
		seenVersion = 0;
	}

	public final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch) {
		if (!Config.debugMode) {
			int size = cells.size();
			int idx = 0;
			// The first cell in the list is never drawn; the last one uses uiSmallX and the rest
			// uiPanelAW.
			boolean skipFirst = true;
			for (Object obj : cells) {
				GridPoint cell = (GridPoint) obj;
				if (!skipFirst) {
					final boolean last = idx == size - 1;
					// 6 * (x + 0.5) - 3 equals 6 * x, so cell (2, 3) gets a 6 by 6 square with its
					// corner at (12, 18).
					float x = 6 * (cell.x + 0.5f) - 3;
					float y = 6 * (cell.y + 0.5f) - 3;
					spriteBatch.draw(last ? Textures.uiSmallX : Textures.uiPanelAW,
							x, y, 6, 6);
				} else {
					skipFirst = false;
				}
				idx++;
			}
		} else {
			for (Object item : cells) {
				final com.badlogic.gdx.graphics.GL10 mat = com.badlogic.gdx.Gdx.gl10;
				mat.glPushMatrix();
				// Moves to the cell centre, 6 * x + 3, so the corners written next, from -1.5 to
				// 1.5, sit around that centre.
				mat.glTranslatef(6 * ((GridPoint) item).x + 3, 6 * ((GridPoint) item).y
						+ 3, 0);
				((Buffer) vertexBuffer).clear();
				vertexBuffer.put(-1.5f);
				vertexBuffer.put(-1.5f);
				vertexBuffer.put(-1.5f);
				vertexBuffer.put(1.5f);
				vertexBuffer.put(1.5f);
				vertexBuffer.put(1.5f);
				vertexBuffer.put(1.5f);
				vertexBuffer.put(-1.5f);
				((Buffer) vertexBuffer).position(0);

				// GL_VERTEX_ARRAY
				com.badlogic.gdx.Gdx.gl10.glEnableClientState(32884);
				com.badlogic.gdx.Gdx.gl10.glVertexPointer(2, 0, vertexBuffer);
				// GL_TRIANGLE_STRIP with GL_UNSIGNED_SHORT indices
				com.badlogic.gdx.Gdx.gl10.glDrawElements(5, quadVertices,
						5123, indexBuffer);

				mat.glPopMatrix();
			}
		}
	}

	public final void removeCell(GridPoint point) {
		if (point != null) {
			// Removes only the first cell equal to point; a null point or no match leaves the list
			// unchanged.
			ListIterator<GridPoint> iter = cells.listIterator();
			while (iter.hasNext()) {
				GridPoint cell = iter.next();
				if (cell.x == point.x && cell.y == point.y) {
					iter.remove();
					break;
				}
			}
		}
	}

	public final boolean refresh(int facing, int beamWidth, Guard mover,
			final Maze mapCore) {
		// findPath gets the row before the column. A null result returns false and leaves cells
		// untouched; otherwise cells are appended to the existing list, not replacing it.
		List newCells = mapCore.findPath(mover.cellY, mover.cellX, beamWidth,
				facing);
		if (newCells != null) {
			for (Object obj : newCells) {
				Cell cell = (Cell) obj;
				// Check if this is a new cell
				GridPoint last = cells.size() > 0 ? (GridPoint) cells.get(cells
						.size() - 1) : null;
				// Only a repeat of the cell just before is skipped, so the same cell can still
				// appear twice if other cells come between.
				if (last == null || !last.matches(cell.column, cell.row)) {
					cells.add(new GridPoint(cell.column, cell.row));
				}
			}
			return true;
		}
		return false;
	}

	public final void invalidate() {
		version++;
	}

	public final boolean hasChanges() {
		return cells.size() > 0 && seenVersion != version;
	}

	public final List snapshot() {
		// Counts this read for hasChanges; the copy is shallow and shares the GridPoint objects.
		seenVersion++;
		// Clone it
		List list = new LinkedList();
		for (Object obj : cells) {
			list.add(obj);
		}
		return list;
	}

	@Override
	public final String toString() {
		String result = "";
		for (Object obj : cells) {
			GridPoint cell = (GridPoint) obj;
			result += cell.toString();
		}
		return result;
	}
}
