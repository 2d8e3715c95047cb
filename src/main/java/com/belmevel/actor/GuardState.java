/*
 * Guard modes; Box, Emitter and NightGlass need unlocked skills, checked by Guard.canUse.
 */
package com.belmevel.actor;

public enum GuardState {
	Normal, Box, Emitter, NightGlass, Dead
}
