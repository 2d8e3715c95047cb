/*
 * Holds one alert sign's look and phase: setAlert picks the texture and placement, tick advances
 * the blink cycle, and draw renders only the visible phases, so Halted and HaltedIdle swapping
 * every 19 ticks makes the sign blink.
 */
package com.belmevel.actor;

import com.belmevel.audio.Textures;

/**
 * Alert sign drawn next to an actor; blinks while halted.
 */
public final class AlertIcon {
	private float offsetX;
	private float offsetY;
	private float scale;
	private float rotation;
	/**
	 * One counter serves both halves of the blink, and setAlert does not reset it, so a new Halted
	 * phase can start partway through a cycle.
	 */
	private int frame = 0;
	private com.badlogic.gdx.graphics.g2d.TextureRegion texture = Textures.roleSkinJ;
	private AlertState alertState = AlertState.Idle;

	public final void reset() {
		alertState = AlertState.Idle;
	}

	public final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float x, float y) {
		if (alertState != AlertState.Idle
				&& alertState != AlertState.HaltedIdle) {
			batch.draw(texture, offsetX + x, offsetY + y,
					scale, this.rotation);
		}
	}

	public final void setAlert(final AlertState value, float offsetX,
			float offsetY, float scale, float rotation) {
		switch (value) {
		case Searching:
		case Halted:
		case HaltedIdle:
			texture = Textures.roleSkinJ;
			break;
		case Alerted:
			texture = Textures.roleSkinK;
			break;
		// Idle keeps whatever texture was chosen last.
		default:
			break;
		}
		this.alertState = value;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.scale = scale;
		this.rotation = rotation;
	}

	public final void tick() {
		switch (alertState) {
		case Halted:
			// frame runs from 1 to 19; on the 19th tick it wraps to 0 and the phase flips.
			if (++frame > 18) {
				frame = 0;
				alertState = AlertState.HaltedIdle;
			}
			break;
		case HaltedIdle:
			if (++frame > 18) {
				frame = 0;
				alertState = AlertState.Halted;
			}
			break;
		default:
			break;
		}
	}
}
