package com.belmevel.audio;

import com.badlogic.gdx.audio.Music;

/**
 * Track that does nothing and reports false from c() and e(), so it looks as if it is never
 * playing.
 */
public final class SilentTrack implements Music {
	private SilentTrack() {
	}
	
	public static Music create() {
		return new SilentTrack();
	}
	
	@Override
	public final void a() {
	}

	@Override
	public final void b() {	
	}

	@Override
	public final boolean c() {
		return false;
	}

	@Override
	public final void d() {
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final boolean e() {
		return false;
	}
}
