package com.belmevel.light;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.belmevel.level.CameraList;
import com.belmevel.level.Dimensions;
import com.belmevel.level.ItemRequiredCell;
import com.belmevel.level.LightControl;
import com.belmevel.level.PalaceControl;
import com.belmevel.level.PuzzleControl;
import com.belmevel.level.RemoteControl;
import com.belmevel.level.TrapList;
import com.belmevel.level.TypedCell;
import com.belmevel.actor.Route;

import java.util.LinkedList;
import java.util.List;

/**
 * Parsed level state. The rows and columns entries must come before the maze entry, because they
 * size the wall grid.
 */
final class MazeData {
	
	public List keepers;
	
	/**
	 * index of the tile code in a cell - stores the texture position in Textures.fontGrid (12 * 12).
	 */
	public static final int INDEX_RESERVED = 2;
	
	/**
	 * index of upper wall in cell. For accessing quickly
	 */
	public static final int INDEX_UPPER_WALL = 0;
	/**
	 * index of left wall in cell.
	 */
	public static final int INDEX_LEFT_WALL = 1;
	
	
	/**
	 * described by rows * columns: upper wall, left wall and tile code of each cell
	 */
	final int[][][] walls;
	/**
	 * describe the shadow at (row, column) - which type of wall.<br/>
	 * 1: horizontal, 2: vertical at left, 3: vertical at right
	 */
	public final int[][] shadowDirections;
	/**
	 * items placed in the maze
	 */
	public final List items = new LinkedList();

	public final List specialPoints = new LinkedList();

	
	public final List shadows = new LinkedList();
	
	public final boolean isStarted() {
		return started;				
	}
	
	private boolean started = false;
	
	int startRow = -1, startColumn = -1, rows = -1, columns = -1;
	TrapList trapList = null;
	List remotes = null;
	LightControl lightControl = null;
	PalaceControl palaceControl = null;
	PuzzleControl puzzleControl = null;
	CameraList cameraList = null;
	
	public LayerSet layerSet;
	
	private MazeData(OrderedMap dictionary) {
		rows = Integer.parseInt(dictionary.get("row").toString());
		columns = Integer.parseInt(dictionary.get("column").toString());
		
		keepers = Route.parseRoutes((Array)dictionary.get("keepers"));
		
		// parse start point
		OrderedMap startPoint = (OrderedMap) dictionary.get("start_point");
		if (startPoint != null) {
			started = true;
			startRow = readInt(startPoint, "row", startRow);
			startColumn = readInt(startPoint, "column", startColumn);
		}
		
		// parse object list
		Object object = dictionary.get("item_list");
		if (object != null) {
			// Items are replaced only when item_list is present.
			items.clear();
			for (Object element: (Array)object) {
				items.add(TypedCell.parse(element));
			}
		}

		// parse special points
		specialPoints.clear();
		object = (Array) dictionary.get("sp_list");
		if (object != null) {			
			for (Object element: (Array)object) {
				Array list = (Array)element;
				specialPoints.add(new ItemRequiredCell(
						Integer.parseInt(list.get(0).toString()),
						Integer.parseInt(list.get(1).toString()),
						Integer.parseInt(list.get(2).toString()),
						Integer.parseInt(list.get(3).toString())));
			}
		}
		
		// parse traps
		trapList = TrapList.parse(dictionary);
		
		// parse remotes
		remotes = RemoteControl.parse(dictionary);	
		
		// parse goal
		lightControl = LightControl.parse(dictionary);
		
		// parse palace state
		palaceControl = PalaceControl.parse(dictionary);
		
		// parse puzzle state
		puzzleControl = PuzzleControl.parse(dictionary);		

		// parse layer set
		layerSet = LayerSet.parse(dictionary);

		// parse cameras
		cameraList = CameraList.parse(dictionary);
		
		// parse walls
		Array defWallList = (Array)dictionary.get("maze");
		// Only cells within rows by columns are created, so canMove toward the right or down from
		// the last column or row indexes past the array and throws.
		walls = new int[rows][columns][3];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				try {
					// Values are parsed as floats and truncated, so entries written as decimals
					// still load.
					int type = (int)Float.parseFloat(((Array)defWallList.get(i)).get(j).toString());					
					// Bit 0 sets the upper wall and bit 1 the left wall; either one becomes 32,
					// which canMove treats as blocking. Bits 8 to 15 hold the tile code; for
					// example 0x2301 gives an upper wall, no left wall and tile code 0x23.
					walls[i][j][INDEX_UPPER_WALL] = 0 != (type & 1) ? 32 : 0;
					walls[i][j][INDEX_LEFT_WALL] = 0 != (type & 2) ? 32 : 0;
					walls[i][j][INDEX_RESERVED] = (type >> 8) & 0xFF;
				} catch (ArrayIndexOutOfBoundsException e) {e.toString(); throw e;}
			}
		}
		
		// for shadows
		shadowDirections = new int[rows + 1][columns + 1];
		
		shadows.clear();
		object = (Array) dictionary.get("shadow");
		if (object != null) {			
			for (Object element: (Array)object) {
				Array list = (Array)element;
				int row = Integer.parseInt(list.get(0).toString());
				int column = Integer.parseInt(list.get(1).toString());
				
				shadows.add(new Dimensions(row, column));				
				
				try {					
					// The first open side, checked in the order upper, left, right, decides the
					// shadow direction; when all three are blocked it is 1, and the grid's right
					// edge counts as blocked. Shadow positions outside the grid are skipped silently.
					shadowDirections[row][column] = 
						walls[row][column][INDEX_UPPER_WALL] < 16 ? 1 :
						(walls[row][column][INDEX_LEFT_WALL] < 16 ? 2 :
						(column + 1 < columns && walls[row][column + 1][INDEX_LEFT_WALL] < 16 ? 3 : 1));
				} catch (IndexOutOfBoundsException e) {}
			}
		}
	}
	
	/**
	 * Returns defValue when the key is missing or does not parse as an integer.
	 */
	private static int readInt(OrderedMap object, String name, int defValue) {
		try {
			defValue = Integer.parseInt(object.get(name).toString());
	
		} catch (Exception e) {
		}
		
		return defValue;
	}
		
	/**
	 * Generate a maze data from a dictionary
	 * @param dictionary the dictionary represents the level data
	 */
	public static MazeData create(OrderedMap dictionary) {
		return new MazeData(dictionary);
	}
}
