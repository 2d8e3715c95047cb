package com.jalvedex.achievement;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Callbacks of the achievement requests. A failed request of any kind calls onListFailed.
 */
public interface PPYAchievementDelegate {
	public void onListFailed();

	public void onListSuccess(List<PPYAchievement> achievements);

	public void onLoadSuccess(PPYAchievement achievement);

	/**
	 * Receives only the bitmap, with nothing saying which achievement it belongs to.
	 */
	public void onDownloadIconSuccess(Bitmap icon);

	/**
	 * @param unlocked
	 *            whether the server accepted the unlock
	 */
	public void onUnlockSuccess(boolean unlocked);
}
