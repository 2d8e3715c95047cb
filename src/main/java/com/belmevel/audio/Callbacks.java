package com.belmevel.audio;

/**
 * Callbacks from the game to the hosting application.
 */
public interface Callbacks
{
	public void postScore(int stars);
	
	public void setBannerVisible(boolean visible);
	
	/**
	 * Read once during start-up by AdsAssets.
	 */
	public boolean isAdsReady();
	
	public void showMoreApps();

	public void setLogoVisible(boolean visible);
	
	public void showLeaderboard();
	
	public void rateApp();
	
	public void shareApp();
	
	/**
	 * Called while the game is exiting
	 */
	public void onExit();

	/**
	 * Called with true when the options screen opens, and with false on the main menu.
	 */
	public void setInOptions(boolean value);
}
