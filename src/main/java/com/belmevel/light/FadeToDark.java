/*
 * Lowers all three of a level's light values by 0.04 per advance, each clamped at 0.08. Once all
 * three sit at the floor, it sets the level dimmed unless the new state is LightOn, then applies
 * that state. For example, a value starting at 0.5 is 0.10 after 10 calls and reaches the floor on
 * the 11th.
 */
package com.belmevel.light;

final class FadeToDark implements Fade {
	final Level level;
	private final LightState resultState; // the light state that will be set when animation is done
	private final LightState lightState;
	private final float floor;

	FadeToDark(Level level, LightState newState) {
		this.level = level;
		this.resultState = newState;
		lightState = newState;
		floor = 0.08f;
	}

	@Override
	public void advance() {
		level.valueU -= 0.04f;
		level.valueV -= 0.04f;
		level.valueW -= 0.04f;

		if (level.valueU <= floor) {
			level.valueU = floor;
		}
		if (level.valueV <= floor) {
			level.valueV = floor;
		}
		if (level.valueW <= floor) {
			level.valueW = floor;
		}

		if (level.valueU <= floor && level.valueV <= floor
				&& level.valueW <= floor) {
			// lightState and resultState both hold the constructor's newState.
			level.setDimmed(lightState != LightState.LightOn);
			level.setLightState(resultState);
		}
	}
}
