package com.jalvedex.social;

/**
 * The social network region a game runs in: it picks the API key, the server hosts and the
 * payment channels.
 */
public enum PPYSNSRegion {
	/**
	 * These codes are stored values, so keep them unchanged when adding regions.
	 */
	GLOBAL(0), CHINA(1);

	/**
	 * The numeric region code, stored as SocialConfigBase.regionCode.
	 */
	public final int region;

	private PPYSNSRegion(int region) {
		this.region = region;
	}
}
