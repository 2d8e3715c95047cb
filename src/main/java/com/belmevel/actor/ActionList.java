/*
 * Keeps every TimedSwitch handed to onRegister in a list and, on each onTick, calls tick on each
 * one in registration order; Guard calls onTick once per update.
 */
package com.belmevel.actor;

import com.belmevel.toggle.SwitchListener;
import com.belmevel.toggle.TimedSwitch;

import java.util.LinkedList;
import java.util.List;

final class ActionList implements SwitchListener {
	final Guard guard;
	private final List items;

	ActionList(Guard guard) {
		this.guard = guard;
		this.items = new LinkedList();
	}

	@Override
	public final void onTick() {
		for (Object item : this.items) {
			((TimedSwitch) item).tick();
		}
	}

	@Override
	public final void onRegister(TimedSwitch switcher) {
		this.items.add(switcher);
	}
}
