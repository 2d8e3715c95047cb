// Stand-in for the engine's audio: it reads each file and plays nothing.
package com.badlogic.gdx;

public final class Audio {
	/** A sound effect from the file. */
	public com.badlogic.gdx.audio.Sound newSound(FileHandle file) {
		return new com.badlogic.gdx.audio.Sound(file.readBytes());
	}

	/** A music track from the file. */
	public com.badlogic.gdx.audio.Music newMusic(FileHandle file) {
		return new Track(file.readBytes());
	}

	/** A track that keeps its data and its play state and sounds nothing. */
	static final class Track implements com.badlogic.gdx.audio.Music {
		final byte[] data;
		private boolean playing, looping;

		Track(byte[] data) {
			this.data = data;
		}

		@Override public void play() { playing = true; }
		@Override public void stop() { playing = false; }
		@Override public boolean isPlaying() { return playing; }
		@Override public void setLooping() { looping = true; }
		@Override public boolean isLooping() { return looping; }
		@Override public void dispose() { playing = false; }
	}
}
