package com.belmevel.audio;

import com.badlogic.gdx.b.a_2;

/**
 * Track that does nothing and reports false from c() and e(), so it looks as if it is never
 * playing.
 */
public final class SilentTrack implements a_2 {
	private SilentTrack() {
	}
	
	public static a_2 create() {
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
