// Stand-in for the engine's graphics interface: the host gives frame time and display size.
package com.badlogic.gdx;

public interface Graphics {
	/** Seconds since the last frame. */
	float e();

	/** Display width in pixels. */
	int c();

	/** Display height in pixels. */
	int getHeight();

	default float getDeltaTime() {
		return e();
	}
}
