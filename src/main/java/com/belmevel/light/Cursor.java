package com.belmevel.light;

import com.belmevel.level.Overlay;

/**
 * What the things on the board ask of the level: adding their overlay, the per-frame update, whether a mover can step on, dropping dead movers.
 */
public interface Cursor {
	public void update();

	public void addOverlay(Overlay overlay);

	public boolean canMove(int col, int row, int dir);

	public void dropDeadMovers();
}
