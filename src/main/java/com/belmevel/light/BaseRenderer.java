package com.belmevel.light;

import com.badlogic.gdx.math.Matrix4;
import com.belmevel.audio.GameData;
import com.belmevel.engine.TouchHandler;
import com.belmevel.actor.Beam;
import com.belmevel.actor.Guard;

/**
 * Render on 2D plate.
 */
public abstract class BaseRenderer {
	private Matrix4 matrix = new Matrix4();
	
	protected final com.badlogic.gdx.graphics.OrthographicCamera camera;
	protected final com.badlogic.gdx.math.Vector3 viewport;
	protected final com.badlogic.gdx.math.Vector2 touchPoint;
	
	public BaseRenderer() {
		camera = new com.badlogic.gdx.graphics.OrthographicCamera();
		// Height and width are swapped here, so the camera covers a rotated screen.
		camera.position.set(-GameData.screenHeight / 2, -GameData.screenWidth / 2, 0);
		camera.setToOrtho(true, GameData.screenHeight, GameData.screenWidth);
		camera.update();
		viewport = new com.badlogic.gdx.math.Vector3();
		touchPoint = new com.badlogic.gdx.math.Vector2();
	}
	
	/**
	 * must be invoked before using Renderer functions.
	 */
	public abstract void prepare();
	
	/**
	 * draw a light at the position of the touch
	 * @param finger the finger of user.
	 * @param rows number of grid rows
	 * @param columns number of grid columns
	 */
	public final void drawAt(TouchHandler finger, int rows, int columns, Beam level, Guard LightControl, Maze maze) {
		float x = finger.startX;
		float y = finger.startY;
		
		// Touches that have been held for 20000 or longer are ignored.
		if (x >= 0 && y >= 0 && finger.getPressDuration() < 20000) {
			level.clear2();
			level.invalidate();
			viewport.set(x, y, 0);
			camera.unproject(viewport);
			// calculate world coordinates from raw screen coordinates
						
			float px = viewport.x / GameData.screenHeight * columns;
			// Screen y grows downward, so it is flipped to make grid rows count from the bottom.
			float py = ((float)GameData.screenWidth - viewport.y) / GameData.screenWidth * rows;

			if (level.refresh((int)px, (int)py, LightControl, maze))
		    {
				// The touch is consumed only when refresh accepts the cell.
				finger.clearUp();
		    }
		}
	}

	public final boolean projectTouch(TouchHandler finger, int rows, int columns) {
		float x = finger.getUpX();
		float y = finger.getUpY();
		
		if (x >= 0 && y >= 0) {
			viewport.set(x, y, 0);
			camera.unproject(viewport);
			// calculate world coordinates from raw screen coordinates
			
			float px = viewport.x / GameData.screenHeight * columns;
			float py = ((float)GameData.screenWidth - viewport.y) / GameData.screenWidth * rows;
			touchPoint.set(px, py);
			
			finger.clearUp();
			
			return true;
		} else {
			// Without a release, the touch point is set far outside any grid so it can never match
			// a cell.
			touchPoint.set(-(1 << 30), -(1 << 30));
			return false;
		}
	}
	
	public final Matrix4 getMatrix() {
		// The matrix is rebuilt from the current display size on every call.
		matrix.setToOrtho2D(0, 0, Level.getInstance().getWidth(), Level.getInstance().getHeight());
		return matrix;
	}
	
	public abstract void update(float width, float height);

	/**
	 * @return position of last touch (may not be changed if there are errors during update().
	 * Or if there are no action...) In grid coordinate system.
	 */
	public final com.badlogic.gdx.math.Vector2 getTouchPoint() {
		return touchPoint;
	}
}
