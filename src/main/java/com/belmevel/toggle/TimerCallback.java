package com.belmevel.toggle;

/**
 * Told when a timed switch runs out and when it is restarted.
 */
public interface TimerCallback {
	/**
	 * Called from tick after the switch has turned inactive.
	 */
	void onExpire();

	/**
	 * Called from reset after the countdown has restarted.
	 */
	void onReset();
}
