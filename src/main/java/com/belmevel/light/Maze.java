package com.belmevel.light;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belmevel.effects.Orientation;
import com.belmevel.level.CameraList;
import com.belmevel.level.LightControl;
import com.belmevel.level.PalaceControl;
import com.belmevel.level.PuzzleControl;
import com.belmevel.level.TrapList;
import com.belmevel.actor.Guard;

import java.util.List;

/** 
 * Maze Model
 */
public interface Maze {
	
	/**
	 * size of one grid cell
	 */
	static final int EACH_UNIT = 6;
	
	/**
	 * List of keepers for Guard
	 */
	public List getKeepers();
	
	/**
	 * @return the shortestPath if possible, else null
	 */
	public List findPath(int rowFrom, int columnFrom, int rowTo, int columnTo);
	
	/**
	 * A negative limitedSteps means the search has no step limit.
	 */
	public List findPathLimited(int rowFrom, int columnFrom, int rowTo, int columnTo, int limitedSteps);
	
	/**
	 * Removes the item at the given cell, if there is one.
	 */
	public void removeItem(int row, int column);
	
	/**
	 * raise or lower the upper wall of the cell
	 */
	public void setWall(int row, int column, boolean raised);
	
	public void draw(SpriteBatch batch);
	
	public void drawItems(SpriteBatch batch, String layer);
	
	public void markStart(Guard actor);

	public void setTiles(TextureRegion[][] tiles);

	/**
	 * dir: 0 = left, 1 = up, 2 = right, 3 = down.
	 */
	public boolean canMove(int column, int row, int dir);

	public List getItems();

	/**
	 * True when a shadow was recorded for the cell; false outside the grid.
	 */
	public boolean hasShadow(int row, int column);

	public Orientation getWallOrientation(int row, int column);

	public List getSpecialPoints();

	public float getWidth();
	public float getHeight();
	
	public TrapList getCharacter();
	public LightControl getGoal();
	public List getSpecialItems();
	public PalaceControl getStartPoint();
	public PuzzleControl getPlayer();
	public CameraList getShadows();
	
	/**
	 * @return the maximum index of grid rows of this Map
	 */
	int getMaxRow();
	
	/**
	 * @return the maximum index of grid columns of this Map
	 */
	int getMaxColumn();
}
