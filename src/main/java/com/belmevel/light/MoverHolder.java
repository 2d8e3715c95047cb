/*
 * Holds one possibly null GridMover, and release calls its update only when one is held.
 */
package com.belmevel.light;

import com.belmevel.actor.GridMover;

public final class MoverHolder {
	private final GridMover handle;
	public MoverHolder(GridMover handle) {
		this.handle = handle;
	}
	public final void release() {
		if (handle != null) handle.update();
	}
	public final GridMover getHandle() {
		return handle;
	}
}
