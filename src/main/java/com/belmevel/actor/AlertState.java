/*
 * Alert phases; AlertIcon hides Idle and HaltedIdle and blinks between Halted and HaltedIdle.
 */
package com.belmevel.actor;

public enum AlertState {
	Idle, Alerted, Halted, HaltedIdle, Searching
}
