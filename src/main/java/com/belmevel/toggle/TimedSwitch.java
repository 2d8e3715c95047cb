package com.belmevel.toggle;

/**
 * A skill flag: enable() makes it active; a timed one runs for DURATION ticks from each reset()
 * and then turns inactive.
 */
public final class TimedSwitch {
	/** Ticks a timed switch stays active after a reset: the 8 seconds of the box. */
	public static final int DURATION = 8 * 60;

	private final String name;
	private final TimerCallback callback;
	private boolean active = false;
	private int remaining = 0;

	private TimedSwitch(String name, TimerCallback callback, SwitchListener listener) {
		this.name = name;
		this.callback = callback;
		listener.onRegister(this);
	}

	public static TimedSwitch create(String name, SwitchListener listener) {
		return new TimedSwitch(name, null, listener);
	}

	public static TimedSwitch createTimed(String name, TimerCallback callback, SwitchListener listener) {
		return new TimedSwitch(name, callback, listener);
	}

	/**
	 * Sets active with no countdown. A switch enabled this way stays active until a later reset
	 * runs out.
	 */
	public void enable() {
		active = true;
	}

	public boolean isActive() {
		return active;
	}

	/** Restarts the countdown of a timed switch. */
	public void reset() {
		if (callback != null) {
			active = true;
			remaining = DURATION;
			callback.onReset();
		}
	}

	public void tick() {
		// remaining is set only by reset, which requires a callback, so callback is non-null here.
		// onExpire fires once, on the tick that reaches 0.
		if (remaining > 0 && --remaining == 0) {
			active = false;
			callback.onExpire();
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
