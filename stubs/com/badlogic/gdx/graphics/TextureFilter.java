// Stand-in for the engine's texture filter.
package com.badlogic.gdx.graphics;

public enum TextureFilter {
	/**
	 * libGDX's TextureFilter also has the mipmap filters; only these two exist here.
	 */
	Nearest, Linear
}
