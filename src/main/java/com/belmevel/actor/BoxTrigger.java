/*
 * Ties the Box item's availability to the guard's box timer: expiry locks the item in the level,
 * and a reset unlocks it again.
 */
package com.belmevel.actor;

import com.belmevel.toggle.TimerCallback;
import com.belmevel.screen.ItemType;

final class BoxTrigger implements TimerCallback {
	final Guard guard;

	BoxTrigger(Guard guard) {
		this.guard = guard;
	}

	@Override
	public final void onExpire() {
		guard.level.setItemUnlocked(ItemType.Box, false);
	}

	@Override
	public final void onReset() {
		guard.level.setItemUnlocked(ItemType.Box, true);
	}
}
