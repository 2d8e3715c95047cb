package com.belmevel.toggle;

/**
 * Keeps the switches that register with it and ticks them.
 */
public interface SwitchListener {
	/** Ticks every registered switch once. */
	void onTick();

	/** Called by each switch as it is created. */
	void onRegister(TimedSwitch timedSwitch);
}
