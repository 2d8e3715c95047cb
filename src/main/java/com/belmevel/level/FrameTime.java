/*
 * Immutable wrapper for a frame's elapsed time delta, passed to Overlay.render.
 */
package com.belmevel.level;

public final class FrameTime {
	public FrameTime(float delta) {
		this.delta = delta;
	}

	public final float delta;
}
