// Stand-in for the engine's music track interface.
package com.badlogic.gdx.audio;

/**
 * setLooping takes no flag, unlike libGDX.
 */
public interface Music {
	/** Plays. */
	void play();

	/** Stops. */
	void stop();

	/** Whether it is playing. */
	boolean isPlaying();

	/** Sets it looping. */
	void setLooping();

	/** Whether it loops. */
	boolean isLooping();

	void dispose();
}
