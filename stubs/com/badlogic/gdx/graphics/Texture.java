// Stand-in for the engine's texture: it holds the image's size and uploads nothing.
package com.badlogic.gdx.graphics;

public final class Texture {
	private final int width, height;

	public Texture(com.badlogic.gdx.graphics.glutils.PixmapTextureData data) {
		width = data.pixmap.width;
		height = data.pixmap.height;
	}

	public Texture(com.badlogic.gdx.FileHandle file) {
		this(new com.badlogic.gdx.graphics.glutils.PixmapTextureData(new Pixmap(file), false));
	}

	/** Sets the min and mag filters. */
	public void setFilter(TextureFilter min, TextureFilter mag) {
	}

	/** Width in pixels. */
	public int getWidth() {
		return width;
	}

	/** Height in pixels. */
	public int getHeight() {
		return height;
	}
}
