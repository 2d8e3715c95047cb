/*
 * Selector state: idle, or sliding between two chapter panels.
 */
package com.belmevel.screen;

enum SwitchState {

	Stable, SwitchingOutIn;
}
