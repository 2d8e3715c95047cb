/*
 * Callbacks for the star count text and item button states, implemented by GameScreen.
 */
package com.belmevel.screen;

public interface PanelListener {

	public abstract void setStarCount(int stars);

	public abstract void unlockItem(ItemType itemType);

	public abstract void setItemLocked(ItemType itemType, boolean flag);
}
