package com.belmevel.audio;

/**
 * Callbacks from the game to the hosting application.
 */
public interface Callbacks
{
	public void setMusicVolume(int volume);
	
	public void setSoundEnabled(boolean value);
	
	/**
	 * Read once during start-up by AdsAssets.
	 */
	public boolean isAdsReady();
	
	public void showAds();

	public void setPaused(boolean value);
	
	public void onPurchaseRequested();
	
	public void onLevelComplete();
	
	public void onGameOver();
	
	/**
	 * Called while the game is exiting
	 */
	public void onExit();

	/**
	 * Called with true when the options screen opens, and with false on the main menu.
	 */
	public void setInOptions(boolean value);
}
