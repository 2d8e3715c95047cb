/*
 * Selects which character's sprite set SpriteLookup.getRegion returns.
 */
package com.belmevel.audio;

public enum PlayerType {
	Ranger,
	Android,
	Gundam
}
