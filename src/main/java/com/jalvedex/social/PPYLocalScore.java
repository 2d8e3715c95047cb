package com.jalvedex.social;

/**
 * A score kept on this device, with the time it was made in seconds.
 */
public final class PPYLocalScore {
	public final int score;
	/**
	 * Both fields are final and set only by the constructor.
	 */
	public final long time;

	public PPYLocalScore(int score, long time) {
		this.score = score;
		this.time = time;
	}
}
