// Stand-in for the engine's texture data made from a pixmap.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Pixmap;

public class PixmapTextureData {
	public final Pixmap pixmap;

	public PixmapTextureData(Pixmap pixmap, boolean useMipMaps) {
		this.pixmap = pixmap;
	}

	/** Whether the data is managed. */
	public boolean isManaged() {
		// Always false here; libGDX returns the managed flag its constructor took.
		return false;
	}
}
