/*
 * Lowers only the U and W light values by 0.04 per advance, each clamped at 0.2, and leaves V
 * unchanged. When both U and W are at the floor, it sets the level dimmed unless the new state is
 * LightOn, then applies that state.
 */
package com.belmevel.light;

final class FadeToDim implements Fade {
	final Level level;
	private final LightState resultState; // the light state that will be set when animation is done
	private final LightState lightState;
	private final float floor;

	FadeToDim(Level level, LightState newState) {
		this.level = level;
		this.resultState = newState;
		lightState = newState;
		floor = 0.2f;
	}

	@Override
	public void advance() {
		level.valueU -= 0.04f;
		level.valueW -= 0.04f;

		if (level.valueU <= floor) {
			level.valueU = floor;
		}
		if (level.valueW <= floor) {
			level.valueW = floor;
		}

		// Completion depends only on U and W, the two values this fade changes.
		if (level.valueU <= floor && level.valueW <= floor) {
			
			level.setDimmed(lightState != LightState.LightOn);
			level.setLightState(resultState);
		}
	}
}
