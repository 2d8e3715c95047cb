package com.jalvedex.achievement;

import com.jalvedex.support.AchievementRequest;

/**
 * One achievement of the game, as the server lists it (see PPYSocial.getAchievementList and
 * loadAchievement).
 */
public final class PPYAchievement {
	/**
	 * These are set only in the constructor. unlocked keeps its constructor value even after
	 * unlock() is called.
	 */
	private int id;
	private String title;
	private String description;
	private boolean secret;
	private boolean unlocked;

	public PPYAchievement(int aid, String title, String desc, boolean secret, boolean unlocked) {
		this.id = aid;
		this.title = title;
		this.description = desc;
		this.secret = secret;
		this.unlocked = unlocked;
	}

	/**
	 * Fetches the icon; it arrives at onDownloadIconSuccess.
	 */
	public final void downloadIcon(PPYAchievementDelegate delegate) {
		// Each call builds a new request. The result goes only to the delegate passed in.
		new AchievementRequest(this, delegate).downloadIcon();
	}

	public final String getDescription() {
		return description;
	}

	public final int getId() {
		return id;
	}

	public final String getTitle() {
		return title;
	}

	public final boolean isSecret() {
		return secret;
	}

	public final boolean isUnlocked() {
		return unlocked;
	}

	/**
	 * Unlocks the achievement for the player; the local store keeps it until the server confirms,
	 * which arrives at onUnlockSuccess.
	 */
	public final void unlock(PPYAchievementDelegate delegate) {
		// Each call builds a new request bound to this achievement and the given delegate.
		new AchievementRequest(this, delegate).unlock();
	}
}
