/*
 * Implements the maze model over a parsed MazeData grid: it answers wall queries, finds routes
 * between cells and draws either tile sprites or, in debug mode, raw wall lines through GL10. Each
 * cell stores only an upper and a left wall value, so canMove reads the neighbouring cell for
 * moves right or down, and both path searches rely on canMove. Instances are built by the static
 * factory through the package-private constructor. draw and drawItems use whichever tile grid
 * setTiles last supplied.
 */
package com.belmevel.light;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.OrderedMap;
import com.belmevel.audio.Config;
import com.belmevel.audio.GameData;
import com.belmevel.audio.Textures;
import com.belmevel.effects.Orientation;
import com.belmevel.level.CameraList;
import com.belmevel.level.Cell;
import com.belmevel.level.CellNode;
import com.belmevel.level.LightControl;
import com.belmevel.level.PalaceControl;
import com.belmevel.level.PuzzleControl;
import com.belmevel.level.TrapList;
import com.belmevel.actor.GridMover;
import com.belmevel.actor.Guard;
import com.belmevel.light.search.NodeCostComparator;
import com.belmevel.light.search.SearchNode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Stack;

public final class MazeBoard implements Maze {
	
	// create color buffer for drawing walls, indexed by wall value.
	public static Color[] colors = new Color[48];
	
	/**
	 * Simple factory for easy maze creation
	 */
	public static final MazeFactory factory;
	static {
		// Every wall value without its own color stays fully transparent; only 32 (raised), 16 and
		// 1 (lowered, see setWall) show up in debug drawing.
		for (int i = 0; i < colors.length; i++)
			colors[i] = new Color(0, 0, 0, 0);
		
		colors[32] = new Color(1f, 0.2f, 0.9f, 1f);
		colors[16] = new Color(0f, 1f, 0f, 1f);
		colors[1] = new Color(0f, 0.7f, 0f, 0.5f);
		
		factory = new MazeFactoryImpl();
	}
	
	/**
	 * The index buffer holds 0 and 1 once, so each glDrawElements call in drawLine draws a single
	 * line between the first two vertices.
	 */
	private MazeBoard(OrderedMap mazeDictionary) {		
		// init vertex buffer
		ByteBuffer buffer = ByteBuffer.allocateDirect(4 * 2 * 3);
		buffer.order(ByteOrder.nativeOrder());
		vertexBuffer = buffer.asFloatBuffer();
				
		// init index buffer
		ByteBuffer bb = ByteBuffer.allocateDirect(2 * 2);
		bb.order(ByteOrder.nativeOrder());
		indexBuffer = bb.asShortBuffer();
		for (short i = 0; i < 2; i++) indexBuffer.put(i);
		indexBuffer.position(0);
		
		// parse maze level description
		data = MazeData.create(mazeDictionary);
	}

	// used by MazeFactoryImpl
	MazeBoard(OrderedMap mazeDictionary, byte unused) {
		// The byte argument only selects this overload, which lets MazeFactoryImpl construct
		// boards while the other constructor stays private.
		this(mazeDictionary);
	}

	/**
	 * draw wall from (x1, y1) to (x2, y2) with colorIndex
	 */
	private void drawLine(float x1, float y1, float x2, float y2, int colorIndex) {
		// clear resets position and limit so the four coordinates are written from index 0, and
		// position(0) afterwards hands GL the buffer from its first float.
		vertexBuffer.clear();
		// While GameData.soundEnabled is set, an x of exactly 0 becomes 0.5, moving a line on the
		// left border half a unit inward.
		if (GameData.soundEnabled) {
			if (0 == x1) x1 += 0.5f;
			if (0 == x2) x2 += 0.5f;
		}
		
		vertexBuffer.put(x1);
		vertexBuffer.put(y1);
		
		vertexBuffer.put(x2);
		vertexBuffer.put(y2);
		
		vertexBuffer.position(0);
		
		Color color = colors[colorIndex];
		com.badlogic.gdx.Gdx.gl10.glColor4f(color.r, color.g, color.b, color.a);
		com.badlogic.gdx.Gdx.gl10.glVertexPointer(2, 0, vertexBuffer);
		// GL_LINES, GL_UNSIGNED_SHORT
		com.badlogic.gdx.Gdx.gl10.glDrawElements(1, 2, 5123, indexBuffer);
		com.badlogic.gdx.Gdx.gl10.glLineWidth(1.0f);
	}
	
	/**
	 * draw one cell<br/>
	 * the code holds the tile position in the 12 x 12 tile grid
	 */
	private final void drawTile(SpriteBatch batch, int row, int column, int code) {
		com.badlogic.gdx.graphics.g2d.TextureRegion sprite = null;
		// The low nibble picks the first tiles index and the next nibble the second: code 0x35
		// gives x 5, y 3 and draws tiles[5][3]. Higher bits are ignored.
		int x = code & 0x0F;
		int y = (code >> 4) & 0x0F;
		
		// Nibble values 12 to 15 fall outside the 12 x 12 grid and draw nothing, as does a null
		// region.
		if (x >= 0 && x < 12 && y >= 0 && y < 12)
			sprite = tiles[x][y];
		if (sprite != null)
			batch.draw(sprite, EACH_UNIT * column, EACH_UNIT * row, EACH_UNIT, EACH_UNIT);
	}
	
	private com.badlogic.gdx.graphics.g2d.TextureRegion[][] tiles = Textures.fontGrid;
	
	private final FloatBuffer vertexBuffer;
	private final ShortBuffer indexBuffer;
	
	private final MazeData data;
	
	
	// implementation //////
	
	public final List getKeepers() {
		return data.keepers;
	}
	
	/**
	 * Best-first search over SearchNodes ordered by NodeCostComparator. Returns null if either
	 * cell is off the grid, if start equals target, or if the target is never reached; otherwise
	 * it returns Cells from start to target, both included.
	 */
	public final List findPath(int rowFrom, int columnFrom, int rowTo, int columnTo) {
		if(rowFrom < 0 || rowFrom >= data.rows || columnFrom < 0 || columnFrom >= data.columns
		|| rowTo < 0 || rowTo >= data.rows || columnTo < 0 || columnTo >= data.columns || rowFrom == rowTo && columnFrom == columnTo)
			return null;
		
		SearchNode target = null;
		// A cost of 0 marks an unreached cell; a cell is queued again whenever a lower cost is
		// found for it.
		double[][] cost = new double[data.rows][data.columns];
		
		Comparator<SearchNode> comparator = new NodeCostComparator();
		PriorityQueue<SearchNode> frontier = new PriorityQueue<SearchNode>(1, comparator);
		frontier.add(new SearchNode(null, rowFrom, columnFrom, 1, 0));
		
		// The frontier is drained completely rather than stopping at the first hit, so target ends
		// as the last node queued for the target cell, which had the lowest cost found so far.
		while(frontier.size() > 0)
		{
			SearchNode node = frontier.poll();
			int origin = 0;
			
			while(origin <= 3)
			{
				// check can move
				if(canMove(node.column, node.row, origin)) {
					int destRow = node.row + GridMover.DIRS[origin][1];
					int destCol = node.column + GridMover.DIRS[origin][0];
					int depth = node.depth + 1;
					if (destRow < 0 || destRow >= data.rows || destCol < 0 || destCol >= data.columns)
						{ origin++; continue; }
					// The cost is step depth plus half the straight distance from the start cell,
					// not from the target. The start has depth 1, so a neighbour one row away gets
					// 2 + 0.5 * 1 = 2.5, and a cell one row and one column away gets 3 + 0.5 *
					// sqrt(2) ≈ 3.71.
					double hcost = depth + 0.5 * Math.sqrt((rowFrom - destRow) * (rowFrom - destRow) + (columnFrom - destCol) * (columnFrom - destCol));					
					
					if((0 == cost[destRow][destCol]) || (hcost < cost[destRow][destCol]))
					{
						cost[destRow][destCol] = hcost;
						SearchNode successorNode = new SearchNode(node, destRow, destCol, depth, hcost);
						frontier.add(successorNode);
						
						// remember the node if this is the target
						if((destRow == rowTo) && (destCol == columnTo))
							target = successorNode;
					}
				}
				
				origin++;
			}
		}
		
		List route = null;
		
		// if a target node is found, then record the path
		if(target != null) {
			// Parent links lead from target back to start; the stack reverses them so the list
			// runs from start to target.
			route = new LinkedList();
			Stack<Cell> result = new Stack<Cell>();
			
			while(target != null) {
				result.push(new Cell(target.row, target.column));
				target = target.parent;
			}
			
			while (result.size() > 0) {
				route.add(result.pop());
			}
		}
		
		return route;
	}
	
	/**
	 * Breadth-first search whose route may hold at most maximumSteps cells, counting the start; a
	 * negative limit removes the cap. Returns null for an off-grid cell, when start equals target
	 * (its cost is already set, so the loop never runs) or when the target is out of reach.
	 */
	public final List findPathLimited(int rowFrom, int columnFrom, int rowTo,
			int columnTo, int maximumSteps) {
		if(rowFrom < 0 || rowFrom >= data.rows || columnFrom < 0 || columnFrom >= data.columns
		|| rowTo < 0 || rowTo >= data.rows || columnTo < 0 || columnTo >= data.columns)
			return null;
		int[][] cost = new int[data.rows][data.columns];
		// cost holds the number of cells on the path so far, with the start at 1; 0 means
		// unvisited.
		cost[rowFrom][columnFrom] = 1; // record the depth (steps).	
		
		final Queue<CellNode> queue = new LinkedList<CellNode>();
		
		CellNode target = null;
		queue.add(new CellNode(rowFrom, columnFrom, null));
		// The loop ends once the target's cost is set, even if it was set beyond the limit, which
		// then leaves target null.
		while(cost[rowTo][columnTo] == 0 && queue.size() > 0) 
		{			
			CellNode node = queue.remove();
	
			int origin = 0;			
			
			while(origin <= 3)
			{
				// check can move
				if(canMove(node.column, node.row, origin)) {
					int destRow = node.row + GridMover.DIRS[origin][1];
					int destCol = node.column + GridMover.DIRS[origin][0];
					if (destRow < 0 || destRow >= data.rows || destCol < 0 || destCol >= data.columns)
						{ origin++; continue; }
					
					if (0 == cost[destRow][destCol]) {
						cost[destRow][destCol] = 1 + cost[node.row][node.column];
						// With maximumSteps 3, a neighbour of the start gets 2 and a cell two
						// moves away gets 3, and both are queued. A cell at 4 is marked but not
						// queued, so a route has at most three cells.
						if (maximumSteps < 0 || cost[destRow][destCol] <= maximumSteps)
						{
							CellNode successorNode = new CellNode(destRow, destCol, node);
							queue.add(successorNode);
							
							// if this is the target node then we are done
							if((destRow == rowTo) && (destCol == columnTo)) 
							{
								target = successorNode;
								// break leaves only the direction loop; the outer loop then stops
								// because the target's cost is now set.
								break;
							}
						}						
					}
				}				
				
				origin++;
			}
		}
		
		List route = null;
		// if a target node is found, then record the path
		if(target != null) {
			route = new LinkedList();
			Stack<Cell> result = new Stack<Cell>();
			
			while(target != null) {
				result.push(new Cell(target.row, target.column));
				target = target.next;
			}
			
			while (result.size() > 0) {
				route.add(result.pop());
			}
		}

		return route;
	}

	/**
	 * Only the first item on the given cell is removed; nothing changes if no item matches.
	 */
	public final void removeItem(int row, int column) {
		Iterator i = data.items.iterator();
		while (i.hasNext()) {
			Cell c = (Cell)i.next();
			if (row != c.row || column != c.column)
				continue;
			i.remove();
			break;
		}
	}		
	
	public final void setWall(int row, int column, boolean raised) {
		// A value of 32 blocks movement. A value of 1 stays passable, since canMove needs a value
		// below 16, yet it still draws a faint line in debug mode.
		data.walls[row][column][0] = raised ? 32 : 1;
	}
	
	public final void draw(SpriteBatch batch) {
		// Debug mode draws the upper wall along the cell's top edge and the left wall along its
		// left edge, colored by the wall value; 0 means no wall and draws nothing.
		if (Config.debugMode) {
			for (int i = 0; i < data.walls.length; i++) {
				for (int j = 0; j < data.walls[i].length; j++) {
					if (data.walls[i][j][MazeData.INDEX_UPPER_WALL] > 0) drawLine(j * EACH_UNIT, i * EACH_UNIT, (j + 1) * EACH_UNIT, i * EACH_UNIT, data.walls[i][j][MazeData.INDEX_UPPER_WALL]);
					if (data.walls[i][j][MazeData.INDEX_LEFT_WALL] > 0) drawLine(j * EACH_UNIT, i * EACH_UNIT, j * EACH_UNIT, (i + 1) * EACH_UNIT, data.walls[i][j][MazeData.INDEX_LEFT_WALL]);
				}
			}
		} else {
			// Normal mode draws one sprite per cell from the tile code parsed from bits 8 to 15 of
			// the level's maze entry.
			for (int i = 0; i < data.rows; i++) {
				for (int j = 0; j < data.columns; j++) {
					drawTile(batch, i, j, data.walls[i][j][MazeData.INDEX_RESERVED]);
				}
			}
		}
	}
	
	public final void drawItems(SpriteBatch batch, String name) {
		// Debug mode skips items, and an unknown layer name draws nothing.
		if (Config.debugMode)
			return;				
		// get layer by name
		Layer layer = data.layerSet.getLayer(name);
		if (null == layer)
			return;
		
		for (TileRef tile : (Iterable<TileRef>) layer)
			drawTile(batch, tile.row, tile.col, tile.texture);
	}

	public final void markStart(Guard actor) {
		// The actor is placed only for levels that have a start_point entry.
		if (data.isStarted())
			actor.setCell(data.startRow, data.startColumn, 3); // face down
	}

	public final void setTiles(com.badlogic.gdx.graphics.g2d.TextureRegion[][] tile) {
		tiles = tile;
	}
		
	/**
	 * @param column
	 *           current column of the actor (gird coordination)
	 * @param row
	 *           current gird row of the actor (gird coordination)
	 * @param dir
	 *           direction of the actor (0 = left, 1 = up, 2 = right, 3 = down)
	 * @return whether a character can move in direction dir in current cell
	 */
	public final boolean canMove(int column, int row, int dir) {
		// Values of 16 or more block a move. Right and down read the neighbour's left and upper
		// wall, so at the last column or row the index runs past the grid and the exception is
		// rethrown to the caller.
		try {
			switch (dir) {
			case 0:
				return data.walls[row][column][MazeData.INDEX_LEFT_WALL] < 16;
				
			case 1:
				return data.walls[row][column][MazeData.INDEX_UPPER_WALL] < 16;
				
			case 2:
				return data.walls[row][column + 1][MazeData.INDEX_LEFT_WALL] < 16;
				
			case 3:
				return data.walls[row + 1][column][MazeData.INDEX_UPPER_WALL] < 16;
				
			default:
				return false;
			}
		} catch (ArrayIndexOutOfBoundsException error) {
			Object[] position = {row, column};
			Object[] size = {data.rows, data.columns};
			Object[] wallSize = {data.walls.length, data.walls[0].length};
			throw error;
		}
	}
	
	public final List getItems() {
		return data.items;
	}

	/**
	 * shadowDirections is sized rows + 1 by columns + 1; indices outside it give false instead of
	 * throwing.
	 */
	public final boolean hasShadow(int row, int column) {
		try {
			return data.shadowDirections[row][column] > 0;
		} catch (IndexOutOfBoundsException e) {
			return false;
		}
	}
	
	public final Orientation getWallOrientation(int row, int column) {
		Orientation orientation = Orientation.Horizontal;

		// Values 2 and 3 pick a vertical orientation; 1 and 0 (no shadow) both stay Horizontal.
		// Unlike hasShadow, this has no bounds guard.
		switch (data.shadowDirections[row][column]) {
		case 2:
			orientation = Orientation.VerticalAtLeft;
			break;
			
		case 3:
			orientation = Orientation.VerticalAtRight;
			break;
		default:
			break;
		}
		
		return orientation;		
	}

	public final List getSpecialPoints() {
		return data.specialPoints;
	}
	
	/**
	 * The width spans getMaxColumn cells, one fewer than the column count: 11 columns give 6 * 10
	 * = 60.
	 */
	public final float getWidth() {
		return EACH_UNIT * getMaxColumn();
	}
	
	public final float getHeight() {
		return EACH_UNIT * getMaxRow();
	}
		
	public final int getMaxRow() {
		return data.rows - 1;
	}
	
	public final int getMaxColumn() {
		return data.columns - 1;
	}
	
	public final TrapList getCharacter() {
		return data.trapList;
	}
	
	public final LightControl getGoal() {
		return data.lightControl;
	}
	
	public final List getSpecialItems() {
		return data.remotes;
	}

	public final PalaceControl getStartPoint() {
		return data.palaceControl;
	}
	
	public final PuzzleControl getPlayer() {
		return data.puzzleControl;
	}
	public final CameraList getShadows() {
		return data.cameraList;
	}
}
