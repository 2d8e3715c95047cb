package com.belmevel.audio;

import com.badlogic.gdx.audio.Music;

/**
 * Track that does nothing and reports false from isPlaying() and isLooping(), so it looks as if it is never
 * playing.
 */
public final class SilentTrack implements Music {
	private SilentTrack() {
	}
	
	public static Music create() {
		return new SilentTrack();
	}
	
	@Override
	public final void play() {
	}

	@Override
	public final void stop() {	
	}

	@Override
	public final boolean isPlaying() {
		return false;
	}

	@Override
	public final void setLooping() {
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final boolean isLooping() {
		return false;
	}
}
