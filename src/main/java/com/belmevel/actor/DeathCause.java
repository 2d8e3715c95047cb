/*
 * What killed a Guard; kill stores it and getCause returns it.
 */
package com.belmevel.actor;

public enum DeathCause {
	CaughtByRobot, CaughtByCamera, CaughtByTrap;
}
