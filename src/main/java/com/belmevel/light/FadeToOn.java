package com.belmevel.light;

/**
 * Raises all three channels toward full light by a fixed step per frame and, once all are at 1.0,
 * applies the result state.
 */
final class FadeToOn implements Fade {
	/* internal constants */
	private final static float ON_VALUE_INCREMENT = 0.04f;
	
	private final LightState resultState; // the light state that will be set when fading is done 
	private final LightState lightState;
	
	// the level we are tracking
	final Level level;

	/**
	 * Creates a fade that brings the level's light fully on.
	 * 
	 * @param level - the level to perform this animation on
	 * @param newState - the light state that will be set when fading is done
	 */
	FadeToOn(Level level, LightState newState) {
		this.level = level;
		this.resultState = newState;
		lightState = newState;
	}

	@Override
	public void advance() {
		// At 0.04 per frame a channel starting at 0 reaches 1.0 after 25 frames; a channel already
		// at 1.0 is clamped on the first frame.
		level.valueU += ON_VALUE_INCREMENT;
		level.valueW += ON_VALUE_INCREMENT;
		level.valueV += ON_VALUE_INCREMENT;

		if (level.valueU >= 1.0f) {
			level.valueU = 1.0f;
		}
		if (level.valueV >= 1.0f) {
			level.valueV = 1.0f;
		}
		if (level.valueW >= 1.0f) {
			level.valueW = 1.0f;
		}

		if (level.valueU >= 1.0f
				&& level.valueV >= 1.0f
				&& level.valueW >= 1.0f) {
			
			// The host is notified before the light state is set, and these steps run on every
			// advance once all channels sit at 1.0.
			level.setDimmed(lightState != LightState.LightOn);
			level.onLightUp();
			level.setLightState(resultState);
		}
	}
}
