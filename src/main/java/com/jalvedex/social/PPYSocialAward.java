package com.jalvedex.social;

import org.json.JSONObject;

/**
 * PPYSocialAward holds a number of papayas to award to the player.<br/>
 * The papayas are initially set to 0.
 */
public final class PPYSocialAward {

	/**
	 * Callbacks for the result of an award.
	 */
	public interface AwardDelegate {
		public void onAwardFailed(PPYSocialAward sa, String err);

		public void onAwardResponse(PPYSocialAward sa, JSONObject response);
	}

	private AwardDelegate awardDelegate;
	private boolean canceled = false;
	private int papayas = 0;

	/**
	 * set the score of player with a given value
	 * 
	 * @param papayas
	 *            papayas is the score for player to submit
	 */
	public PPYSocialAward(int papayas) {
		// Without a delegate the award result is reported to no one unless one is set later.
		this(papayas, null);
	}

	/**
	 * init socialaward with given score of player and callback delegate
	 * 
	 * @param papayas
	 *            papayas is the score for player to submit
	 * @param delegate
	 *            the delegate notified of the award result
	 */
	public PPYSocialAward(int papayas, AwardDelegate delegate) {
		this.awardDelegate = delegate;
		this.papayas = papayas;
	}

	/**
	 * cancel the socialaward operation
	 */
	public final void cancel() {
		// Clearing the delegate means no result callback is made for a canceled award.
		canceled = true;
		awardDelegate = null;
	}

	public final AwardDelegate getAwardDelegate() {
		return awardDelegate;
	}

	/**
	 * get the score of player
	 */
	public final int getPapayas() {
		return papayas;
	}

	public final boolean isCanceled() {
		return canceled;
	}

	/**
	 * set the award response delegate to the given value, replacing any set delegate
	 * 
	 * @param delegate
	 *            the new delegate to be used in PPYSocialAward object
	 */
	public final PPYSocialAward setAwardDelegate(AwardDelegate delegate) {
		awardDelegate = delegate;
		// Returns this so calls can be chained.
		return this;
	}

	/**
	 * set the score of the player
	 * 
	 * @param papayas
	 *            the score of the player
	 */
	public final void setPapayas(int papayas) {
		this.papayas = papayas;
	}
}
