/*
 * Wraps a Pixmap as libGDX texture data and reports it as managed, so the texture can be rebuilt
 * from this data after the GL context is lost.
 */
package com.belmevel.audio;

import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.graphics.Pixmap;

/**
 * Vertex array whose isManaged() always reports true.
 */
public final class ManagedVertexArray extends PixmapTextureData {

	public ManagedVertexArray(Pixmap attributes) {
		super(attributes, false);
	}

	@Override
	public final boolean isManaged() {
		return true;
	}
}
