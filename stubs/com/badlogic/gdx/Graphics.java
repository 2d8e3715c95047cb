// Stand-in for the engine's graphics interface: the host gives frame time and display size.
package com.badlogic.gdx;

public interface Graphics {
	/** Seconds since the last frame. */
	float getDeltaTime();

	/** Display width in pixels. */
	int getWidth();

	/** Display height in pixels. */
	int getHeight();
}
