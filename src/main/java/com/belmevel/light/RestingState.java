/*
 * Holds the start values of a finished Deactivation as targets that an Activation can read later.
 * Constructing it registers it as level.rest. advance does nothing, so the level stays at its
 * dimmed values.
 */
package com.belmevel.light;

final class RestingState implements LevelAnimation {
	public final float targetU;
	public final float targetV;
	public final float targetW;
	
	final Level level;

	public RestingState(Level level, Deactivation test) {
		this.level = level;
		this.targetU = test.startU;
		this.targetV = test.startV;
		this.targetW = test.startW;
		level.rest = this;
	}
	
	@Override
	public void advance() {
		/* nothing to do while at rest */
	}	
}
