package com.jalvedex.social;

/**
 * A user of the social network.
 */
public interface PPYUser {
	/**
	 * Read-only: nothing here lets a caller change the id or the nickname.
	 */
	public int getUserID();

	public String getNickname();
}
