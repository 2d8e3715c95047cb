/*
 * Alpha flash: each advance moves phase by 0.035, snapping to 1 at 0.8 and to 0 at 0.2, then
 * reversing direction.
 */
package com.belmevel.screen;

public final class Pulse {

	public float phase;

	private boolean rising;

	public Pulse() {
		phase = 0.0F;
		rising = true;
	}

	public final void advance() {
		if (rising) {
			phase += 0.035F;
			if (phase >= 0.8F) {
				phase = 1.0F;
				rising = false;
			}
		} else {
			phase -= 0.035F;
			if (phase <= 0.2F) {
				phase = 0.0F;
				rising = true;
			}
		}
	}

}
