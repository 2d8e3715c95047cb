package com.belmevel.level;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/***
 * Base class for overlays; the layer is computed once at construction.
 * 
 *
 */
public abstract class Overlay {

	/**
	 * computeLayer runs before subclass constructors, so it must not read subclass fields.
	 */
	protected Overlay() {
		layer = computeLayer();
	}

	public final int layer;

	public abstract void render(SpriteBatch batch, FrameTime time);
	public abstract void update();
	public abstract void reset();

	protected abstract int computeLayer();
}
