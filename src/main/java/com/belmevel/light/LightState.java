package com.belmevel.light;

/**
 * This enum records the state of the light.
 * 
 */
enum LightState {
	/**
	 * Indicates that the light is currently ON
	 */
	LightOn,

	/**
	 * Indicates that the light is currently OFF, with a green light remaining
	 */
	LightOffGreen,

	/**
	 * Indicates that the light is currently OFF and the level is dark
	 */
	LightOffDark
}
