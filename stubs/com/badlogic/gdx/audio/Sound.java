// Stand-in for the engine's sound effect: it keeps the file's data and plays nothing.
package com.badlogic.gdx.audio;

public final class Sound {
	final byte[] data;

	public Sound(byte[] data) {
		this.data = data;
	}

	/** Plays once. */
	public void play() {
	}

	/** Loops. */
	public void loop() {
	}

	/** Stops. */
	public void stop() {
	}
}
